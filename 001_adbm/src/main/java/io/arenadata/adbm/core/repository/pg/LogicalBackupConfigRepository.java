/*
 * Persists logical backup configs: create returns an int and get and delete take an int id, getAll
 * lists short entities for one cluster, and an existence check looks for a config bound to a given
 * repo config within a cluster.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupConfigRepository {
    int create(LogicalBackupConfigEntity logicalBackupConfig);

    void delete(int backupConfigId);

    Optional<LogicalBackupConfigEntity> get(int backupConfigId);

    Collection<LogicalBackupConfigShortEntity> getAll(int clusterId);

    boolean isExistByBackupRepoConfigId(int backupRepoConfigId, int clusterId);

    void deleteByClusterId(int clusterId);
}
