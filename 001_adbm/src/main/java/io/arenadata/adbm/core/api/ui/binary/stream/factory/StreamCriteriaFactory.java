/*
 * Contract for building stream search criteria from a Vert.x request, limited to the statuses each
 * caller permits.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.factory;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.vertx.ext.web.RoutingContext;

import java.util.Set;

public interface StreamCriteriaFactory {
    StreamCriteriaDto create(RoutingContext ctx, Set<StreamStatusDto> permittedStatuses);
}
