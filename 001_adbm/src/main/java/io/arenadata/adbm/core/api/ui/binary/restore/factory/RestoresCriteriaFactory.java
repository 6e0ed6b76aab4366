/*
 * Contract for turning an incoming request's query parameters into the criteria used to list
 * restores.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.factory;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.vertx.ext.web.RoutingContext;

public interface RestoresCriteriaFactory {
    RestoresCriteriaDto create(RoutingContext routingContext);
}
