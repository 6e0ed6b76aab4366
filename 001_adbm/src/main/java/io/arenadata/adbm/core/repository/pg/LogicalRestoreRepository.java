/*
 * Creates, updates and deletes per cluster logical restore records; create and update each return
 * an int.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

public interface LogicalRestoreRepository {
    int create(LogicalRestoreEntity logicalRestore);

    int update(LogicalRestoreEntity logicalRestore);

    void deleteByClusterId(int clusterId);
}
