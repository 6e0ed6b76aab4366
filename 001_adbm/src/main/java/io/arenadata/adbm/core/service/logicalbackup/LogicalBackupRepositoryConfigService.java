/*
 * Declares creation, lookup, listing and deletion of logical backup repository configs. Both
 * create and createStorageConfig take a repository config entity and return an int.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalBackupRepositoryConfigService {
    int create(LogicalBackupRepoConfigEntity repoConfig);

    int createStorageConfig(LogicalBackupRepoConfigEntity repoConfig);

    void delete(int id);

    Optional<LogicalBackupRepoConfigEntity> get(int id);

    Collection<LogicalBackupRepoConfigEntity> getAll(int configId);

    void deleteByClusterId(int clusterId);
}
