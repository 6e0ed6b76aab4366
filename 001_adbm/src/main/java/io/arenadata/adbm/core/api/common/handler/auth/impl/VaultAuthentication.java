/*
 * Authenticates username and password credentials against an in-memory map from username to
 * password, answering through the handler before authenticate returns. The shape of the
 * credentials is checked first, then the stored password; success yields a User that carries only
 * the username.
 */
package io.arenadata.adbm.core.api.common.handler.auth.impl;

import io.vertx.core.AsyncResult;
import io.vertx.core.Future;
import io.vertx.core.Handler;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.auth.User;
import io.vertx.ext.auth.authentication.AuthenticationProvider;
import io.vertx.ext.auth.authentication.CredentialValidationException;
import io.vertx.ext.auth.authentication.UsernamePasswordCredentials;

import java.util.Map;

/**
 * Checks username and password against the user to password map read from Vault.
 */
public class VaultAuthentication implements AuthenticationProvider {

    private final Map<String, String> users;

    public VaultAuthentication(Map<String, String> users) {
        this.users = users;
    }

    @Override
    public void authenticate(JsonObject credentials, Handler<AsyncResult<User>> resultHandler) {
        UsernamePasswordCredentials authInfo = new UsernamePasswordCredentials(credentials);
        try {
            // checkValid rejects credentials that lack a username or password, and the exception
            // is passed on unchanged as the failure cause.
            authInfo.checkValid(null);
        } catch (CredentialValidationException e) {
            resultHandler.handle(Future.failedFuture(e));
            return;
        }
        String password = users.get(authInfo.getUsername());
        // An unknown user and a wrong password give the same failure message, so the caller cannot
        // tell which one occurred.
        if (password == null || !password.equals(authInfo.getPassword())) {
            resultHandler.handle(Future.failedFuture("Invalid username/password"));
            return;
        }
        // The principal holds just the username; no roles or other attributes are attached here.
        resultHandler.handle(Future.succeededFuture(User.fromName(authInfo.getUsername())));
    }
}
