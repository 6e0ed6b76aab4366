/*
 * Answers a request for one backup: BackupRequestContextFactory turns the routing context into the
 * service's request context, ApiBackupService.getBackup resolves it asynchronously, and the
 * handler writes the result as JSON or fails the routing context with the error.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetBackupHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupService backupService;
    private final BackupRequestContextFactory requestContextFactory;

    public GetBackupHandler(ApiBackupService backupService, BackupRequestContextFactory requestContextFactory) {
        this.backupService = backupService;
        this.requestContextFactory = requestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "getBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The context is built synchronously before the service call, so anything the factory
        // throws leaves handle directly instead of reaching onFailure.
        backupService.getBackup(requestContextFactory.create(routingContext))
                .onSuccess(result -> routingContext.json(result))
                .onFailure(error -> routingContext.fail(error));
    }
}
