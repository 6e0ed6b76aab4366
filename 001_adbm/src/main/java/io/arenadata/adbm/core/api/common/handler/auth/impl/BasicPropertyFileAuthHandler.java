/*
 * Supplies a Vert.x Basic authentication handler over the given provider and reports the
 * BASIC_PROPERTY_FILE_AUTH scheme. The handler is built once in the constructor, and getHandler
 * returns that same instance on every call. Credential checking is left entirely to the provider;
 * the class differs from VaultAuthHandler only in the scheme it reports.
 */
package io.arenadata.adbm.core.api.common.handler.auth.impl;

import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.model.authentication.AuthenticationSchema;
import io.vertx.ext.auth.authentication.AuthenticationProvider;
import io.vertx.ext.web.handler.AuthenticationHandler;
import io.vertx.ext.web.handler.BasicAuthHandler;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BasicPropertyFileAuthHandler implements AuthenticationApiHandler {

    private static final Logger log = LoggerFactory.getLogger(BasicPropertyFileAuthHandler.class);
    private final AuthenticationHandler handler;

    public BasicPropertyFileAuthHandler(AuthenticationProvider provider) {
        log.info("Basic Property File Authentication enable");
        // The realm argument is passed as null; the provider decides whether the Basic credentials
        // are accepted.
        handler = BasicAuthHandler.create(provider, null);
    }

    @Override
    public AuthenticationSchema getAuthenticationSchemaName() {
        return AuthenticationSchema.BASIC_PROPERTY_FILE_AUTH;
    }

    @Override
    public AuthenticationHandler getHandler() {
        return handler;
    }
}
