/*
 * Contract for running an action route, yielding the resulting ActionDto as a Vert.x Future.
 */
package io.arenadata.adbm.core.service.route;

import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

public interface ActionRouteService {

    Future<ActionDto> execute(ActionRouteDto actionRouteDto);
}
