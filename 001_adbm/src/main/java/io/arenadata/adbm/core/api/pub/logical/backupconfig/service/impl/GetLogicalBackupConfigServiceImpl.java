/*
 * Serves read requests for logical backup configs, and each request starts with a cluster lookup
 * whose failure short-circuits the query. The list path loads all configs for the resolved
 * cluster's id and maps each one to a summary DTO. The single path loads one config by id and maps
 * it to a details DTO. Both loads run through FutureExecutor.tryExecuteBlocking, and both futures
 * log any failure before passing it on to the caller.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service.impl;

import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper.LogicalBackupConfigDetailsMapper;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper.LogicalBackupConfigMapper;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.GetLogicalBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.vertx.core.Future;
import lombok.RequiredArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

/**
 * Lombok generates a constructor over the five final fields in declaration order, and
 * ConstructorProperties labels its parameters with the listed names in that same order. Reordering
 * the fields therefore requires reordering the names.
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor",
        "logicalBackupConfigService", "apiClusterService",
        "logicalBackupConfigDetailsMapper", "logicalBackupConfigMapper"})))
public class GetLogicalBackupConfigServiceImpl implements GetLogicalBackupConfigService {

    private static final Logger log = LoggerFactory.getLogger(GetLogicalBackupConfigServiceImpl.class);

    private final FutureExecutor futureExecutor;
    private final LogicalBackupConfigService logicalBackupConfigService;
    private final ApiClusterService apiClusterService;
    private final LogicalBackupConfigDetailsMapper logicalBackupConfigDetailsMapper;
    private final LogicalBackupConfigMapper logicalBackupConfigMapper;

    @Override
    public Future<Collection<LogicalBackupConfigDto>> getAll(BaseClusterRequestContext context) {
        // Configs are read by the id of the cluster the lookup returned, so an unknown cluster
        // never reaches the config service. Each loaded entity is mapped with toLeft and collected
        // into a list.
        return apiClusterService.get(context.getClusterId())
                .<Collection<LogicalBackupConfigDto>>compose(cluster ->
                        futureExecutor.tryExecuteBlocking(() ->
                                        logicalBackupConfigService.getAll(cluster.getId()))
                                .map(configs -> configs.stream()
                                        .map(logicalBackupConfigMapper::toLeft)
                                        .collect(Collectors.toList())))
                .onFailure(error -> log.error("Failed to get logical backup configs for clusterName ["
                        + context.getClusterId() + "]: " + error.getMessage(), error));
    }

    @Override
    public Future<LogicalBackupConfigDetailsDto> getById(ApiClusterWithIdRequestContext context) {
        // A missing id throws ResourceNotFoundException inside the blocking task instead of
        // returning an empty value, so the details mapper is reached only with an entity that was
        // found.
        return apiClusterService.get(context.getClusterId())
                .compose(cluster -> futureExecutor.<LogicalBackupConfigEntity>tryExecuteBlocking(() ->
                                logicalBackupConfigService.get(context.getId())
                                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup config not found by id %d",
                                                context.getId()), InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND))))
                .map(logicalBackupConfigDetailsMapper::toDto).onFailure(error ->
                        log.error(String.format("Logical backup config not found by id %d", context.getId()), error));
    }
}
