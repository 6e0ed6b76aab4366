/*
 * Ties the generic OpenAPI router building to ApiType.BINARY_BACKUP_UI; all of its behavior comes
 * from AbstractRouterRegistrator.
 */
package io.arenadata.adbm.core.verticle.api.ui.binary.router;

import io.arenadata.adbm.core.api.common.handler.ApiFailureHandler;
import io.arenadata.adbm.core.api.common.handler.ApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthenticationApiHandler;
import io.arenadata.adbm.core.api.common.handler.auth.AuthorizationApiHandler;
import io.arenadata.adbm.core.model.api.ApiType;
import io.arenadata.adbm.core.verticle.api.AbstractRouterRegistrator;
import io.vertx.core.Vertx;

import java.util.List;

/**
 * Routes the binary backup UI API. Its getFile operation serves the files under the static files
 * path through GetFileHandler.
 */
public class BinaryBackupUiApiRoutersRegistrator extends AbstractRouterRegistrator {

    public BinaryBackupUiApiRoutersRegistrator(Vertx vertx,
                                               String openApiFileName,
                                               List<ApiHandler> apiHandlers,
                                               ApiFailureHandler apiFailureHandler,
                                               List<AuthenticationApiHandler> authenticationApiHandlers,
                                               AuthorizationApiHandler authorizationApiHandler) {
        // openApiFileName is handed to RouterBuilder on every createRouter call. Handlers whose
        // getType differs from BINARY_BACKUP_UI are dropped by the base class before any routes
        // are bound.
        super(vertx, openApiFileName, apiHandlers, apiFailureHandler, authenticationApiHandlers, authorizationApiHandler);
    }

    @Override
    public ApiType getApiType() {
        // Must equal the type that BinaryBackupUiApiVerticle passes; otherwise that verticle finds
        // no registrator and its start fails with IllegalStateException.
        return ApiType.BINARY_BACKUP_UI;
    }
}
