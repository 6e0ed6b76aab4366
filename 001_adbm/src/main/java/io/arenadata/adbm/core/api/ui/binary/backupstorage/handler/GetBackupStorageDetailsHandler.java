/*
 * Handles the "getBackupStorageDetails" operation. It reads the storage id from the path, asks the
 * backup storage service for its details, and writes them as JSON. Failures from the service are
 * passed to the routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiBackupStorageService"})))
public class GetBackupStorageDetailsHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupStorageService apiBackupStorageService;

    @Override
    public String getOperationId() {
        return "getBackupStorageDetails";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiBackupStorageService.getBackupStorageDetails(getBackupStorageId(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    private static int getBackupStorageId(RoutingContext routingContext) {
        // The parameter is URL-decoded and then parsed as an int. A non-numeric value such as
        // "abc" throws `NumberFormatException` out of `handle` before the service is called,
        // rather than going through `onFailure`.
        return Integer.parseInt(RoutingContextUtil.urlDecode(routingContext.pathParam("backupStorageId")));
    }
}
