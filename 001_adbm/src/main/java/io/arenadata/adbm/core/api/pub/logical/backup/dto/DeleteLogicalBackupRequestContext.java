/*
 * Adds the before flag to a named logical backup request, as the last constructor argument after
 * the backup name. Callers read it with isBefore; equality and toString include it together with
 * all inherited fields.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.dto;

import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.ToString;

/**
 * Request context of a logical backup deletion; with {@code before} the older backups go as well.
 */
@Getter
@ToString(callSuper = true)
@EqualsAndHashCode(callSuper = true)
public class DeleteLogicalBackupRequestContext extends LogicalBackupRequestContext {

    private final boolean before;

    public DeleteLogicalBackupRequestContext(int clusterId, String currentUsername, String host, String userIp,
                                             String userSession, String userForwardedIp, String backupName,
                                             boolean before) {
        super(clusterId, currentUsername, host, userIp, userSession, userForwardedIp, backupName);
        this.before = before;
    }
}
