/*
 * Holds the right border and exclude intervals of a full backup cleanup, fixed at construction.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import lombok.Getter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.Set;

/**
 * Cleans up what started before the right border, outside the exclude intervals.
 */
@Getter
@ToString(callSuper = true)
public class FullBackupCleanupPolicy extends AbstractCleanupPolicy {
    private final LocalDateTime rightBorder;
    private final Set<CleanupExcludeInterval> excludeIntervals;

    /**
     * Binds JSON properties to parameters by these names, in order. A missing property gives null
     * for the border or the set, and 0 for clusterId.
     */
    @ConstructorProperties({"cleanupPolicyType", "clusterId", "rightBorder", "excludeIntervals"})
    public FullBackupCleanupPolicy(CleanupPolicyType cleanupPolicyType, int clusterId, LocalDateTime rightBorder,
                                   Set<CleanupExcludeInterval> excludeIntervals) {
        super(cleanupPolicyType, clusterId);
        this.rightBorder = rightBorder;
        this.excludeIntervals = excludeIntervals;
    }
}
