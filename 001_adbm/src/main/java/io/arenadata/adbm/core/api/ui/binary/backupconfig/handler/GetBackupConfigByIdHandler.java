/*
 * Returns one backup config as JSON. The factory reads the user header and the numeric id path
 * parameter into the context handed to the service, and a failed lookup is passed to
 * routingContext.fail.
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
public class GetBackupConfigByIdHandler extends BinaryBackupUiApiHandler {
    private final BackupConfigRequestContextFactory requestContextFactory;
    private final GetBackupConfigService getBackupConfigService;

    @Override
    public String getOperationId() {
        return "getBackupConfigById";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // No status is set, so json(...) replies with the default 200 along with the encoded
        // result.
        getBackupConfigService.getById(requestContextFactory.create(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
