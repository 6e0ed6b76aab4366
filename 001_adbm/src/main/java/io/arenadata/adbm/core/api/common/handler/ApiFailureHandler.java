/*
 * Marks the Vert.x request handler that turns failed requests into error responses.
 */
package io.arenadata.adbm.core.api.common.handler;

import io.vertx.core.Handler;
import io.vertx.ext.web.RoutingContext;

public interface ApiFailureHandler extends Handler<RoutingContext> {
}
