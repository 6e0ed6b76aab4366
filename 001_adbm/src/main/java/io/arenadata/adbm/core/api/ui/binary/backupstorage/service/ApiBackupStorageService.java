/*
 * Asynchronous contract for the UI's backup storage operations: listing, creating, updating,
 * reading details, deleting, and reading or saving the status-limit thresholds. Every method
 * returns a Vert.x Future that completes with the result or fails with the error. Request contexts
 * carry the payload, the target id, or both.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.service;

import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.BackupStorageDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.StorageStateStatusLimitsDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.vertx.core.Future;

import java.util.List;

public interface ApiBackupStorageService {
    Future<List<BackupStorageDto>> getBackupStorages(BackupStorageCriteriaDto criteriaDto);

    Future<BackupStorageDetailsDto> createBackupStorage(ApiPojoRequestContext<CreateBackupStorageRequestDto> context);

    /**
     * The wrapper pairs the update payload with an id-bearing context. The implementation passes
     * the whole wrapper on to the service.
     */
    Future<BackupStorageDetailsDto> updateBackupStorage(ApiRequestContextWrapper<UpdateBackupStorageRequestDto,
            ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> request);

    Future<BackupStorageDetailsDto> getBackupStorageDetails(int backupStorageId);

    Future<Integer> deleteBackupStorage(ApiIdRequestContext request);

    /**
     * Completes with the almost-full and critical thresholds stored for the storage id.
     */
    Future<StorageStateStatusLimitsDto> getBackupStorageStatusLimits(ApiIdRequestContext request);

    /**
     * Completes with no value once the three status bands derived from the given thresholds are
     * saved.
     */
    Future<Void> saveBackupStorageStatusLimits(ApiPojoIdRequestContext<StorageStateStatusLimitsDto> request);
}
