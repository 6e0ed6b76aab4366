/*
 * Read side for logical backups, returning futures built by wrapping each Vert.x chain in
 * Future.future and completing its promise from the chain's outcome. The by-name and report reads
 * first resolve the cluster, then run the name lookup through futureExecutor.tryExecuteBlocking
 * and map the entity. Listing skips the cluster and maps every entity matching the criteria. Every
 * failure is logged before being passed to the caller unchanged.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service.impl;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupReportDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupRequestContext;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.api.pub.logical.backup.mapper.LogicalBackupMapper;
import io.arenadata.adbm.core.api.pub.logical.backup.service.GetLogicalBackupService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.vertx.core.Future;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

/**
 * The constructor-properties names follow the field declaration order, so a field added or
 * reordered must be matched here.
 */
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor", "logicalBackupService", "apiClusterService", "logicalBackupMapper"})))
@Slf4j
@Service
public class GetLogicalBackupServiceImpl implements GetLogicalBackupService {
    private final FutureExecutor futureExecutor;
    private final LogicalBackupService logicalBackupService;
    private final ApiClusterService apiClusterService;
    private final LogicalBackupMapper logicalBackupMapper;

    @Override
    public Future<LogicalBackupDetailsDto> getByName(LogicalBackupRequestContext context) {
        // The cluster lookup only gates the read: its result is unused, but a failure there fails
        // the whole chain before the backup is searched.
        return Future.<LogicalBackupDetailsDto>future(promise ->
                apiClusterService.get(context.getClusterId())
                .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> logicalBackupService.getByName(context.getBackupName())
                        .orElseThrow(() -> new ResourceNotFoundException(String
                                .format("Logical backup not found by name %s", context.getBackupName()),
                                InternalCoreApiCode.API_LOGICAL_BACKUP_NOT_FOUND))))
                .map(logicalBackupMapper::toDto)
                .onSuccess(promise::complete)
                .onFailure(error -> {
                    log.error(String.format("Logical backup not found by name %s ", context.getBackupName()), error);
                    // The original error, such as the ResourceNotFoundException built in the
                    // lookup, is what the caller's future fails with.
                    promise.fail(error);
                }));
    }

    @Override
    public Future<Collection<LogicalBackupDetailsDto>> getAll(LogicalBackupsCriteriaDto criteriaDto) {
        // Listing needs no cluster; the criteria object goes straight to the service and each
        // entity is mapped inside the blocking task, so an empty result gives an empty list rather
        // than a failure.
        return Future.<Collection<LogicalBackupDetailsDto>>future(promise ->
                futureExecutor.tryExecuteBlocking(() -> logicalBackupService.getAll(criteriaDto)
                        .stream()
                        .map(logicalBackupMapper::toDto)
                        .collect(Collectors.toList()))
                    .onSuccess(promise::complete)
                    .onFailure(error -> {
                        // The criteria object is logged through its toString, alongside the error
                        // message and the error itself.
                        log.error("Failed to get logical backups by criteriaDto: " + criteriaDto + ", error: " + error.getMessage(), error);
                        promise.fail(error);
                    }));
    }

    @Override
    public Future<LogicalBackupReportDto> getReport(LogicalBackupRequestContext context) {
        // Same cluster check and name lookup as getByName, but only the stored report is copied
        // into a fresh DTO; every other backup field is dropped.
        return Future.<LogicalBackupReportDto>future(promise ->
                apiClusterService.get(context.getClusterId())
                        .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> logicalBackupService.getByName(context.getBackupName())
                                .orElseThrow(() -> new ResourceNotFoundException(String
                                        .format("Logical backup not found by name %s", context.getBackupName()),
                                        InternalCoreApiCode.API_LOGICAL_BACKUP_NOT_FOUND))))
                        .map(backup -> {
                            LogicalBackupReportDto backupReportDto = new LogicalBackupReportDto();
                            backupReportDto.setReport(backup.getReport());
                            return backupReportDto;
                        })
                        .onSuccess(promise::complete)
                        .onFailure(error -> {
                            log.error(String.format("Logical backup not found by name %s ", context.getBackupName()), error);
                            promise.fail(error);
                        }));
    }
}
