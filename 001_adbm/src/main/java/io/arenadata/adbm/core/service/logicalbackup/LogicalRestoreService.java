/*
 * Declares creation, update and per-cluster deletion of logical restore records; create and update
 * both return an int.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

public interface LogicalRestoreService {
    int create(LogicalRestoreEntity restore);

    int update(LogicalRestoreEntity restore);

    void deleteByClusterId(int clusterId);
}
