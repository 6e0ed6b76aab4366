/*
 * Contract for turning one Vert.x request into the context used to list copy configurations.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.factory;

import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.vertx.ext.web.RoutingContext;

public interface ApiGetCopyConfigsRequestContextFactory {
    ApiGetCopyConfigsRequestContext create(RoutingContext ctx);
}
