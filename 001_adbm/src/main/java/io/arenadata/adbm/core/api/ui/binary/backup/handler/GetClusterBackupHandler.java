/*
 * Returns the backup action for the cluster named in the request: ApiRequestContextFactory builds
 * a BaseClusterRequestContext, ApiBackupService.getBackupAction resolves it asynchronously, and
 * the result goes back as JSON with the default status, or the error goes to routingContext.fail.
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
public class GetClusterBackupHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public GetClusterBackupHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "getClusterBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The one-argument create is used, so no body type is bound here, unlike the handlers that
        // pass a DTO class to the factory.
        BaseClusterRequestContext context = apiRequestContextFactory.create(routingContext);
        backupService.getBackupAction(context)
                .onSuccess(result -> routingContext.json(result))
                .onFailure(error -> routingContext.fail(error));
    }
}
