/*
 * Keeps three records for a cluster's logical backup configuration in step: the configuration row,
 * the cluster's pointer to its current configuration, and a cluster-to-configuration link row.
 * Creation and deletion each run inside one TransactionTemplate transaction, so either all of
 * their steps persist or none do. The remaining methods pass their arguments straight to the
 * repository.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.LogicalClusterConfigCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalClusterConfigService;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@RequiredArgsConstructor
public class LogicalBackupConfigServiceImpl implements LogicalBackupConfigService {
    private final LogicalBackupConfigRepository repository;
    private final LogicalClusterConfigService logicalClusterConfigService;
    private final ClusterService clusterService;
    private final TransactionTemplate txTemplate;

    @Override
    public int create(int clusterId, LogicalBackupConfigEntity entity) {
        // A runtime exception from any step, such as loading or saving the cluster, rolls back the
        // whole transaction, including the configuration row that has already been inserted.
        return txTemplate.execute(transactionStatus -> {
            final int logicalBackupConfigId = repository.create(entity);

            ClusterEntity clusterEntity = clusterService.getActive(clusterId);
            // The new configuration becomes the cluster's current one, and delete relies on this
            // pointer to refuse removing it.
            clusterEntity.setLogicalBackupConfigId(logicalBackupConfigId);
            clusterService.save(clusterEntity);

            // The link row records the pair, for example cluster 7 with configuration 12 gives a
            // DTO holding 7 and 12.
            logicalClusterConfigService.create(new LogicalClusterConfigCreateDto(clusterId, logicalBackupConfigId));

            return logicalBackupConfigId;
        });
    }

    @Override
    public void delete(int clusterId, int backupConfigId) {
        txTemplate.executeWithoutResult(transactionStatus -> {
            ClusterEntity cluster = clusterService.getActive(clusterId);
            // The getter returns a reference type, and == with an int unboxes it, so the null
            // check avoids a NullPointerException. If the cluster points at 12, delete(7, 12)
            // throws and delete(7, 11) goes on.
            if (cluster.getLogicalBackupConfigId() != null && cluster.getLogicalBackupConfigId() == backupConfigId) {
                throw new IllegalArgumentException(String.format("The latest configuration with id %d can not be deleted", backupConfigId));
            }

            // The link row that names this configuration is removed before the configuration row
            // itself.
            logicalClusterConfigService.remove(clusterId, backupConfigId);
            repository.delete(backupConfigId);
        });

    }

    @Override
    public Optional<LogicalBackupConfigEntity> get(int id) {
        return repository.get(id);
    }

    @Override
    public Collection<LogicalBackupConfigShortEntity> getAll(int clusterId) {
        return repository.getAll(clusterId);
    }

    @Override
    public boolean isExistByBackupRepoConfigId(int clusterId, int backupRepoConfigId) {
        return repository.isExistByBackupRepoConfigId(clusterId, backupRepoConfigId);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        repository.deleteByClusterId(clusterId);
    }
}
