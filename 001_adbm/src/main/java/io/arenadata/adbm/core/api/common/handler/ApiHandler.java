/*
 * A Vert.x request handler that also exposes an operation id and an ApiType value.
 */
package io.arenadata.adbm.core.api.common.handler;

import io.arenadata.adbm.core.model.api.ApiType;
import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

public interface ApiHandler extends Handler<RoutingContext> {
    String getOperationId();

    ApiType getType();
}
