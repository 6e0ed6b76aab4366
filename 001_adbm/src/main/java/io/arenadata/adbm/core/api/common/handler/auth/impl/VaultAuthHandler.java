/*
 * Supplies a Vert.x Basic authentication handler over the given provider and reports the
 * VAULT_AUTH scheme. The handler is created once in the constructor and shared by every getHandler
 * call. Verifying the credentials is delegated to the provider passed in; apart from the scheme
 * value, the setup matches BasicPropertyFileAuthHandler.
 */
package io.arenadata.adbm.core.api.common.handler.auth.impl;

import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.model.authentication.AuthenticationSchema;
import io.vertx.ext.auth.authentication.AuthenticationProvider;
import io.vertx.ext.web.handler.AuthenticationHandler;
import io.vertx.ext.web.handler.BasicAuthHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class VaultAuthHandler implements AuthenticationApiHandler {

    private static final Logger log = LoggerFactory.getLogger(VaultAuthHandler.class);
    private final AuthenticationHandler handler;

    public VaultAuthHandler(AuthenticationProvider provider) {
        log.info("Vault Authentication enable");
        // Basic credentials are read from the request and checked by the supplied provider, with
        // the realm argument passed as null.
        handler = BasicAuthHandler.create(provider, null);
    }

    @Override
    public AuthenticationSchema getAuthenticationSchemaName() {
        return AuthenticationSchema.VAULT_AUTH;
    }

    @Override
    public AuthenticationHandler getHandler() {
        return handler;
    }
}
