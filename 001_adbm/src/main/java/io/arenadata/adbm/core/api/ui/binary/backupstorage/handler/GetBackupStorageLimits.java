/*
 * Handles the "getBackupStorageLimits" operation. It builds an id context from the
 * "backupStorageId" path parameter, fetches that storage's status limits from the backup storage
 * service, and writes them as JSON. Failures go to the routing context.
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
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiRequestContextFactory", "apiBackupStorageService"})))
public class GetBackupStorageLimits extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final ApiBackupStorageService apiBackupStorageService;

    @Override
    public String getOperationId() {
        return "getBackupStorageLimits";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val context = apiRequestContextFactory.createIdContext(routingContext, "backupStorageId");
        // No request body is read, because the id in the context is all the service needs to look
        // up the limits.
        apiBackupStorageService.getBackupStorageStatusLimits(context)
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
