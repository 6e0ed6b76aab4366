/*
 * Pairs a Vert.x authentication handler with the AuthenticationSchema value that names the scheme
 * it implements.
 */
package io.arenadata.adbm.core.api.common.handler.auth;

import io.arenadata.adbm.core.model.authentication.AuthenticationSchema;
import io.vertx.ext.web.handler.AuthenticationHandler;

public interface AuthenticationApiHandler {
    AuthenticationSchema getAuthenticationSchemaName();

    AuthenticationHandler getHandler();
}
