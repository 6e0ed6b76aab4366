/*
 * Lists backups: BackupsCriteriaFactory derives search criteria from the routing context,
 * ApiBackupService.getBackups runs the lookup asynchronously, and the outcome is written as JSON
 * on success or handed to the routing context's failure handling on error.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupsCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class GetBackupsHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupService backupService;
    private final BackupsCriteriaFactory requestContextFactory;

    public GetBackupsHandler(ApiBackupService backupService, BackupsCriteriaFactory requestContextFactory) {
        this.backupService = backupService;
        this.requestContextFactory = requestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "getBackups";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The factory runs before the service call, so its exceptions leave handle directly; only
        // a failed future returned by getBackups reaches routingContext.fail.
        backupService.getBackups(requestContextFactory.create(routingContext))
                .onSuccess(result -> routingContext.json(result))
                .onFailure(error -> routingContext.fail(error));
    }
}
