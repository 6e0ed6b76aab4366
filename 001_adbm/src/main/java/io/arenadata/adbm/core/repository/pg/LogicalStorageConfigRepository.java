/*
 * Stores logical storage configs under a raw int storage type, deletes them by repo config id
 * returning an int, and reports one LogicalRepoType through a no-argument call.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalStorageConfig;

public interface LogicalStorageConfigRepository {
    int create(int storageType, LogicalStorageConfig logicalStorageConfig);

    int deleteByRepoConfigId(int repoConfigId);

    LogicalRepoType getRepoType();
}
