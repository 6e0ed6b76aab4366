/*
 * Holds the exact backups to remove and the intervals to spare, built from JSON or directly.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import lombok.Getter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.util.Set;

/**
 * Removes the given invalid backups and the backups that depend on them.
 */
@Getter
@ToString(callSuper = true)
public class InvalidBackupCleanupPolicy extends AbstractCleanupPolicy {
    private final Set<BackupEntity> backups;
    private final Set<CleanupExcludeInterval> excludeIntervals;

    /**
     * cleanupPolicyType is not a parameter, because the constructor always passes INVALID_BACKUP.
     * The policy therefore reports that type whatever the JSON held, while Jackson still finds
     * this class by the INVALID_BACKUP id.
     */
    @ConstructorProperties({"clusterId", "backups", "excludeIntervals"})
    public InvalidBackupCleanupPolicy(int clusterId, Set<BackupEntity> backups, Set<CleanupExcludeInterval> excludeIntervals) {
        super(CleanupPolicyType.INVALID_BACKUP, clusterId);
        this.backups = backups;
        this.excludeIntervals = excludeIntervals;
    }
}
