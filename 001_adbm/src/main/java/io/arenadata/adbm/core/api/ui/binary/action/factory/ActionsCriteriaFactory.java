/*
 * Contract for turning an HTTP routing context into action search criteria.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory;

import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface ActionsCriteriaFactory {

    ActionsCriteriaDto create(RoutingContext ctx);

}
