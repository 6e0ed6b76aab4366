/*
 * Deletes a backup config named by the id path parameter, using the factory to build the
 * user-and-id context the service needs. On success it replies 204 with an empty body; a failed
 * future is passed to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.factory.BackupConfigRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.GetBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class DeleteBackupConfigByIdHandler extends BinaryBackupUiApiHandler {
    private final BackupConfigRequestContextFactory requestContextFactory;
    private final GetBackupConfigService getBackupConfigService;

    @Override
    public String getOperationId() {
        return "deleteBackupConfigById";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A non-numeric id throws inside the factory before any future exists, so that error
        // leaves handle directly rather than through onFailure.
        getBackupConfigService.deleteById(requestContextFactory.create(routingContext))
                .onSuccess(response -> {
                    routingContext.response().setStatusCode(204).end();
                })
                .onFailure(routingContext::fail);
    }
}
