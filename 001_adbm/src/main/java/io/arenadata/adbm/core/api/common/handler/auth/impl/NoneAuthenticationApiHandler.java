/*
 * Authenticates every request without checking anything and reports the NON_AUTH scheme. Each
 * getHandler call builds a new handler that succeeds with an empty UserImpl. As a result
 * routingContext.user() is never null afterwards, so the default authorization check does not
 * reject the request for a missing user.
 */
package io.arenadata.adbm.core.api.common.handler.auth.impl;

import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.model.authentication.AuthenticationSchema;
import io.vertx.core.Future;
import io.vertx.ext.auth.impl.UserImpl;
import io.vertx.ext.web.handler.AuthenticationHandler;
import io.vertx.ext.web.handler.impl.SimpleAuthenticationHandlerImpl;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NoneAuthenticationApiHandler implements AuthenticationApiHandler {

    private static final Logger log = LoggerFactory.getLogger(NoneAuthenticationApiHandler.class);

    @Override
    public AuthenticationSchema getAuthenticationSchemaName() {
        // Logged on each call of this getter, not once at construction.
        log.info("None authentication enable");
        return AuthenticationSchema.NON_AUTH;
    }

    @Override
    public AuthenticationHandler getHandler() {
        return new SimpleAuthenticationHandlerImpl()
                .authenticate(context -> Future.succeededFuture(new UserImpl()));
    }
}
