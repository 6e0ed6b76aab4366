/*
 * Declares creation, lookup, listing and deletion of logical backup configs, keyed by cluster,
 * backup repository and config ids.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupConfigService {
    int create(int backupRepoId, LogicalBackupConfigEntity config);

    void delete(int clusterId, int backupRepoId);

    Optional<LogicalBackupConfigEntity> get(int configId);

    Collection<LogicalBackupConfigShortEntity> getAll(int clusterId);

    /**
     * Tells whether a config in the cluster refers to the given repository config id.
     */
    boolean isExistByBackupRepoConfigId(int clusterId, int repoId);

    void deleteByClusterId(int clusterId);
}
