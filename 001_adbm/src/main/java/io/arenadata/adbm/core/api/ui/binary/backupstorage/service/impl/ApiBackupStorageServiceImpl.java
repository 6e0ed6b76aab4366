/*
 * Exposes backup storage operations to the UI by running each blocking BackupStorageService call
 * through FutureExecutor.tryExecuteBlocking and logging success or failure. Create, update and
 * delete put their request context into RequestContextHolder inside the blocking task and remove
 * it in onComplete, so it is cleared on both success and failure. Status limits are stored as
 * three bands per storage on a 0 to 100 scale, split at the almost-full and critical thresholds.
 * Reading them back returns the lower bounds of the upper two bands.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiRequestContextWrapper;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.dto.BackupStorageCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper.BackupStorageMapper;
import io.arenadata.adbm.core.api.ui.binary.backupstorage.service.ApiBackupStorageService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.BackupStorageDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.StorageStateStatusLimitsDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;
import io.vertx.core.Future;

import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AccessLevel;
import lombok.RequiredArgsConstructor;
import lombok.experimental.FieldDefaults;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
@Slf4j
@FieldDefaults(makeFinal = true, level = AccessLevel.PRIVATE)
public class ApiBackupStorageServiceImpl implements ApiBackupStorageService {
    /**
     * Private final fields, injected through the constructor that RequiredArgsConstructor
     * generates.
     */
    FutureExecutor futureExecutor;
    BackupStorageService backupStorageService;
    BackupStorageMapper backupStorageMapper;
    /**
     * Outer bounds of the band scale: the sufficient-space band starts at 0 and the critical band
     * ends at 100.
     */
    private static final int MAX_LIMIT = 100;
    private static final int MIN_LIMIT = 0;

    @Override
    public Future<List<BackupStorageDto>> getBackupStorages(BackupStorageCriteriaDto criteriaDto) {
        // Two blocking steps. The first loads the storages. The second loads their states and
        // joins them, so the states are fetched only after the storage list is known.
        return futureExecutor.tryExecuteBlocking(() -> backupStorageService.getBackupStorages(criteriaDto))
                .compose(backupStorages -> futureExecutor.tryExecuteBlocking(() -> {
                    // distinct sends each storage id to the state query once, even if the list
                    // repeats a storage.
                    List<Integer> storageIds = backupStorages.stream()
                            .map(BackupStorageRecord::getId)
                            .distinct()
                            .collect(Collectors.toList());
                    // toMap throws IllegalStateException if two state records share a storageId.
                    Map<Integer, StorageStateRecord> storageStates = backupStorageService.getStoragesState(storageIds).stream()
                            .collect(Collectors.toMap(StorageStateRecord::getStorageId, Function.identity()));

                    // The input order is kept. A storage with no state record reaches the mapper
                    // with a null state.
                    return backupStorages.stream()
                            .map(record -> backupStorageMapper.toDto(record, storageStates.get(record.getId())))
                            .collect(Collectors.toList());
                }))
                .onSuccess(backupStorages -> log.trace("Got backup storages: {} by condition status: {}", backupStorages, criteriaDto.getStatuses()))
                .onFailure(error -> log.error("Failed to get backup storages: {}", error.getMessage(), error));
    }

    @Override
    public Future<BackupStorageDetailsDto> createBackupStorage(ApiPojoRequestContext<CreateBackupStorageRequestDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> {
                    // The context is set inside the blocking task so that service code run by that
                    // task can read it. onComplete removes it afterwards.
                    RequestContextHolder.set(context);
                    return backupStorageService.create(context.getRequest());
                })
                .onSuccess(backupStorageDetails -> log.debug("Created backup storage with id: {}", backupStorageDetails))
                .onFailure(error -> log.error("Failed to create backup storage: {}", error.getMessage(), error))
                .onComplete(res -> RequestContextHolder.remove());
    }

    @Override
    public Future<BackupStorageDetailsDto> updateBackupStorage(ApiRequestContextWrapper<UpdateBackupStorageRequestDto,
            ApiPojoIdRequestContext<UpdateBackupStorageRequestDto>> request) {
        return futureExecutor.tryExecuteBlocking(() -> {
                    // Only the inner context is placed in the holder, while the service receives
                    // the whole wrapper.
                    RequestContextHolder.set(request.getContext());
                    return backupStorageService.update(request);
                })
                .onSuccess(backupStorageDetails -> log.debug("Created backup storage with id: {}", backupStorageDetails))
                .onFailure(error -> log.error("Failed to create backup storage: {}", error.getMessage(), error))
                .onComplete(res -> RequestContextHolder.remove());
    }

    @Override
    public Future<BackupStorageDetailsDto> getBackupStorageDetails(int backupStorageId) {
        // Read-only, so no request context is set.
        return futureExecutor.tryExecuteBlocking(() -> backupStorageService.getBackupStorageDetails(backupStorageId))
                .onSuccess(backupStorage -> log.trace("Got backup storage: {} by id: {}", backupStorage, backupStorageId))
                .onFailure(error -> log.error("Failed to get backup storage by id: {}. {}", backupStorageId, error.getMessage(), error));
    }

    @Override
    public Future<Integer> deleteBackupStorage(ApiIdRequestContext request) {
        return futureExecutor.tryExecuteBlocking(() -> {
                    RequestContextHolder.set(request);
                    return backupStorageService.delete(request.getId());
                })
                .onSuccess(result -> log.trace("Deleted backup storage by id: {}", request.getId()))
                .onFailure(error -> log.error("Failed to delete backup storage by id: {}. {}", request.getId(), error.getMessage(), error))
                .onComplete(res -> RequestContextHolder.remove());
    }

    @Override
    public Future<StorageStateStatusLimitsDto> getBackupStorageStatusLimits(ApiIdRequestContext context) {
        // The details lookup runs first. If it fails, that failure propagates and the limits are
        // not read.
        return getBackupStorageDetails(context.getId())
                .map(backupStorageDetailsDto -> {
                    List<StorageStateStatusRecord> records = backupStorageService.getStorageStateLimits(context.getId());
                    // The map is keyed by status and holds each band's minimum capacity. A
                    // repeated status makes toMap throw, which fails the returned future.
                    Map<StorageStatus, Integer> storageStates = records.stream()
                            .collect(Collectors.toMap(StorageStateStatusRecord::getStatus, StorageStateStatusRecord::getMinCapacity));
                    if (storageStates.isEmpty()) {
                        // An exception thrown inside map fails the resulting Future, so an empty
                        // limit set surfaces as a failed request.
                        throw new IllegalArgumentException(String.format("Limits for storage id: '%s' not found", context.getId()));
                    } else {
                        // Example: if the limits were saved with almostFull 70 and critical 90,
                        // the Almost_full band's minimum is 70 and the Critical band's is 90, so
                        // the DTO is (70, 90). The Sufficient_space row is ignored, and a missing
                        // status yields null.
                        return new StorageStateStatusLimitsDto(storageStates.get(StorageStatus.Almost_full),
                                storageStates.get(StorageStatus.Critical));
                    }
                });
    }

    @Override
    public Future<Void> saveBackupStorageStatusLimits(ApiPojoIdRequestContext<StorageStateStatusLimitsDto> request) {
        return futureExecutor.tryExecuteBlocking(() -> {
                    // The result is discarded. The call only has to succeed before the limits are
                    // written. This path sets no request context and adds no logging.
                    backupStorageService.getBackupStorageDetails(request.getId());
                    List<StorageStateStatusRecord> limits = generateLimits(request);
                    backupStorageService.saveStorageStateLimits(limits);
                    // Returning null completes the Future<Void>.
                    return null;
                }
        );
    }


    /**
     * Builds three bands per storage. For example, almostFull 70 and critical 90 give
     * Sufficient_space 0 to 70, Almost_full 70 to 90 and Critical 90 to 100. The thresholds are
     * not checked against each other or against the 0 to 100 range.
     */
    private List<StorageStateStatusRecord> generateLimits(ApiPojoIdRequestContext<StorageStateStatusLimitsDto> request) {
        int storageId = request.getId();
        // The getters are assigned to int, so a null threshold would throw a NullPointerException
        // while unboxing.
        int maxCapacity = request.getRequest().getCritical();
        int minCapacity = request.getRequest().getAlmostFull();
        StorageStateStatusRecord sufficientSpaceLimit = new StorageStateStatusRecord(storageId, StorageStatus.Sufficient_space, MIN_LIMIT, minCapacity);
        StorageStateStatusRecord almostFullLimit = new StorageStateStatusRecord(storageId, StorageStatus.Almost_full, minCapacity, maxCapacity);
        StorageStateStatusRecord criticalLimit = new StorageStateStatusRecord(storageId, StorageStatus.Critical, maxCapacity, MAX_LIMIT);
        return List.of(sufficientSpaceLimit, almostFullLimit, criticalLimit);
    }
}
