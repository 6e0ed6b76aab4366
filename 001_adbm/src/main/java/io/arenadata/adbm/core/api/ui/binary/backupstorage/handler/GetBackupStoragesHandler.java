/*
 * Handles the "getBackupStorages" operation. It turns the "backupStorageStatus" query parameters
 * into a criteria object, asks the backup storage service for the matching storages, and writes
 * them as JSON. Failures are passed to the routing context's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.handler;

import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.arenadata.adbm.core.ui.model.BackupStorageStatusDto;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"apiBackupStorageService"})))
public class GetBackupStoragesHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupStorageService apiBackupStorageService;

    @Override
    public String getOperationId() {
        return "getBackupStorages";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiBackupStorageService.getBackupStorages(createCriteriaDto(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

    private BackupStorageCriteriaDto createCriteriaDto(RoutingContext routingContext) {
        return BackupStorageCriteriaDto.builder()
                .statuses(Parameters.parseQueryParameters(routingContext, "backupStorageStatus", BackupStorageStatusDto::fromValue))
                .build();
    }
}
