/*
 * Handles the "deleteBackupStorage" operation. It builds an id context from the "backupStorageId"
 * path parameter, asks the backup storage service to delete that storage, and ends the response
 * with 204 and no body on success. A service failure goes to the routing context's failure
 * handling.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiBackupStorageService", "apiRequestContextFactory"})))
public class DeleteBackupStorageHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupStorageService apiBackupStorageService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "deleteBackupStorage";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val context = apiRequestContextFactory.createIdContext(routingContext, "backupStorageId");
        apiBackupStorageService.deleteBackupStorage(context)
                .onSuccess(result -> routingContext.response().setStatusCode(204).end())
                .onFailure(routingContext::fail);
    }
}
