/*
 * Extends the versioned cluster config with who created it, when it was created, whether it is the
 * current config and the status of its backup config. Every value is set once in the constructor
 * and afterwards only read through getters.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;

import java.sql.Timestamp;

public class ClusterConfigExtendedEntity extends ClusterConfigEntity {
    private final String username;
    private final Timestamp createdAt;
    private final boolean isCurrent;
    private final BackupConfigStatus backupConfigStatus;

    public ClusterConfigExtendedEntity(int clusterId, int backupConfigId, int version, final String username, final Timestamp createdAt, boolean isCurrent, final BackupConfigStatus backupConfigStatus) {
        super(clusterId, backupConfigId, version);
        this.username = username;
        this.createdAt = createdAt;
        this.isCurrent = isCurrent;
        this.backupConfigStatus = backupConfigStatus;
    }

    public String getUsername() {
        return username;
    }

    public Timestamp getCreatedAt() {
        return createdAt;
    }

    /**
     * The getter is named isCurrent rather than getIsCurrent, so JavaBeans-style access sees a
     * boolean property called current.
     */
    public boolean isCurrent() {
        return isCurrent;
    }

    public BackupConfigStatus getBackupConfigStatus() {
        return backupConfigStatus;
    }
}
