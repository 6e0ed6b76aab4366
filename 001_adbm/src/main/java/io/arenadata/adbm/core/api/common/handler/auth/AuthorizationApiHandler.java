/*
 * Checks whether an authenticated user may call a given path and HTTP method. Implementations
 * supply authorize; the default handleAuthorization reads the user, path and method from the
 * context and either passes the request on or fails it with 403.
 */
package io.arenadata.adbm.core.api.common.handler.auth;

import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;
import io.vertx.ext.auth.User;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.handler.HttpException;

import java.util.Objects;

public interface AuthorizationApiHandler {

    /**
     * True allows the call, false becomes a 403, and a failed future is passed to fail unchanged.
     */
    Future<Boolean> authorize(User user, String url, String method);

    default void handleAuthorization(RoutingContext routingContext) {
        User user = routingContext.user();
        // With no authenticated user the request is refused with 403 before authorize is ever
        // called.
        if (Objects.isNull(user)) {
            routingContext.fail(
                    HttpResponseStatus.FORBIDDEN.code(),
                    new HttpException(HttpResponseStatus.FORBIDDEN.code())
            );
        } else {
            // Paused while authorize runs asynchronously so the body is not read before a later
            // handler can take it; every path below resumes the request before next or fail.
            routingContext.request().pause();
            try {
                String url = routingContext.normalizedPath();
                String method = routingContext.request().method().toString();
                authorize(user, url, method)
                        .onSuccess(ar -> {
                            if (ar) {
                                routingContext.request().resume();
                                routingContext.next();
                            } else {
                                routingContext.request().resume();
                                routingContext.fail(
                                        HttpResponseStatus.FORBIDDEN.code(),
                                        new HttpException(HttpResponseStatus.FORBIDDEN.code())
                                );
                            }
                        })
                        .onFailure(error -> {
                            routingContext.request().resume();
                            routingContext.fail(error);
                        });
            } catch (Exception e) {
                routingContext.request().resume();
                routingContext.fail(e);
            }
        }
    }
}
