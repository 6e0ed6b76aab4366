/*
 * Starts an Adpg verification for a cluster: a BaseClusterRequestContext is built without binding
 * any body type, ApiBackupService.verifyAdpg runs with it, and success returns 201 with the result
 * as JSON while errors go to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PostClusterBackupsVerifyAdpgHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterBackupsVerifyAdpgHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterBackupsVerifyAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Unlike the non-Adpg verify handler, no VerifyRequestDto is bound, so the service
        // receives only the base cluster context.
        BaseClusterRequestContext context = apiRequestContextFactory.create(routingContext);
        backupService.verifyAdpg(context)
                .onSuccess(result -> {
                    // The status is set before json, since json writes the headers and completes
                    // the response.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
