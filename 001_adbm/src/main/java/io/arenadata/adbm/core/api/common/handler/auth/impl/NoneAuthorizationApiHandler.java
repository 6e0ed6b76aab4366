/*
 * Lets every request through without any check. authorize always completes with true.
 * handleAuthorization is overridden to call next directly, which skips the default pause, user
 * check and authorize call entirely.
 */
package io.arenadata.adbm.core.api.common.handler.auth.impl;

import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.vertx.core.Future;
import io.vertx.ext.auth.User;
import io.vertx.ext.web.RoutingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoneAuthorizationApiHandler implements AuthorizationApiHandler {

    private static final Logger log = LoggerFactory.getLogger(NoneAuthorizationApiHandler.class);

    public NoneAuthorizationApiHandler() {
        log.info("None authorization enable");
    }

    @Override
    public Future<Boolean> authorize(User user, String url, String method) {
        return Future.succeededFuture(true);
    }

    @Override
    public void handleAuthorization(RoutingContext routingContext) {
        // Unlike the default, a request with no user is not refused here.
        routingContext.next();
    }
}
