/*
 * Persists logical backup repository configs by int id, listing them per cluster and deleting them
 * singly or per cluster.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupRepoConfigRepository {
    int create(LogicalBackupRepoConfigEntity logicalBackupRepoConfig);

    void delete(int repoConfigId);

    Optional<LogicalBackupRepoConfigEntity> get(int repoConfigId);

    /**
     * A second lookup by the same id as get, named as leaving out the storage config.
     */
    Optional<LogicalBackupRepoConfigEntity> getWithoutStorageConfig(int repoConfigId);

    Collection<LogicalBackupRepoConfigEntity> getAll(int clusterId);

    void deleteByClusterId(int clusterId);
}
