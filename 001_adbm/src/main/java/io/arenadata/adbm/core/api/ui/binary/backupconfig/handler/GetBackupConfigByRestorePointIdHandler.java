/*
 * Returns the backup config tied to a restore point as JSON, with the default status, and routes
 * failures to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.GetBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class GetBackupConfigByRestorePointIdHandler extends BinaryBackupUiApiHandler {
    private final GetBackupConfigService getBackupConfigService;

    @Override
    public String getOperationId() {
        return "getBackupConfigByRestorePointId";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // restorePointId must be a decimal integer; otherwise Integer.parseInt throws
        // NumberFormatException inside handle, before the service is called.
        getBackupConfigService.getByRestorePointId(Integer.parseInt(routingContext.pathParam("restorePointId")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
