/*
 * Ties the generic OpenAPI router building to ApiType.LOGICAL_BACKUP_PUBLIC; all of its behavior
 * comes from AbstractRouterRegistrator.
 */
package io.arenadata.adbm.core.verticle.api.pub.logical.router;

import io.arenadata.adbm.core.api.common.handler.ApiFailureHandler;
import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.arenadata.adbm.core.model.api.ApiType;
import io.arenadata.adbm.core.verticle.api.AbstractRouterRegistrator;
import io.vertx.core.Vertx;

import java.util.List;

/**
 * Routes the logical backup public API.
 */
public class LogicalBackupPubApiRoutersRegistrator extends AbstractRouterRegistrator {

    public LogicalBackupPubApiRoutersRegistrator(Vertx vertx,
                                                 String openApiFileName,
                                                 List<ApiHandler> apiHandlers,
                                                 ApiFailureHandler apiFailureHandler,
                                                 List<AuthenticationApiHandler> authenticationApiHandlers,
                                                 AuthorizationApiHandler authorizationApiHandler) {
        // openApiFileName is handed to RouterBuilder on every createRouter call. The handler lists
        // may hold handlers of every API, and the base class keeps only those whose type equals
        // getApiType.
        super(vertx, openApiFileName, apiHandlers, apiFailureHandler, authenticationApiHandlers, authorizationApiHandler);
    }

    @Override
    public ApiType getApiType() {
        // Must equal the type that LogicalBackupApiVerticle passes; otherwise that verticle finds
        // no registrator and its start fails with IllegalStateException.
        return ApiType.LOGICAL_BACKUP_PUBLIC;
    }
}
