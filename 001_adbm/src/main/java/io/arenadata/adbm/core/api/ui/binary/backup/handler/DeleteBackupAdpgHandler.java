/*
 * Deletes one backup: the factory builds a UUID context from the request's "backupId" value,
 * ApiBackupService.deleteBackupAdpg acts on it asynchronously, and the result is written as JSON
 * or the error is passed to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class DeleteBackupAdpgHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public DeleteBackupAdpgHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "deleteBackupAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // No status is set, so success gets the default status of 200, unlike the POST handlers,
        // which set 201 before writing.
        backupService.deleteBackupAdpg(apiRequestContextFactory.createUUIDContext(routingContext, "backupId"))
                .onSuccess(result -> routingContext.json(result))
                .onFailure(error -> routingContext.fail(error));
    }
}
