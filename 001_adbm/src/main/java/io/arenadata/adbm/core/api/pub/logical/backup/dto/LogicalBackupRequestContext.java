/*
 * Adds a backup name to the cluster request context; it is stored as passed and takes part in
 * equality. The constructor keeps the parent's argument order and appends backupName, and
 * DeleteLogicalBackupRequestContext extends it again with before.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.dto;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context of a call addressed to one logical backup of a cluster, by its name.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class LogicalBackupRequestContext extends BaseClusterRequestContext {

    private final String backupName;

    public LogicalBackupRequestContext(int clusterId, String currentUsername, String host, String userIp,
                                       String userSession, String userForwardedIp, String backupName) {
        super(clusterId, currentUsername, host, userIp, userSession, userForwardedIp);
        this.backupName = backupName;
    }
}
