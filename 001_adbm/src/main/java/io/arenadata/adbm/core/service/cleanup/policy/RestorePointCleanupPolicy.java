/*
 * Holds a left border and exclude intervals for a restore point cleanup that has no right border.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import lombok.Getter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.Set;

/**
 * Cleans up what was created from the left border on, outside the exclude intervals.
 */
@Getter
@ToString(callSuper = true)
public class RestorePointCleanupPolicy extends AbstractCleanupPolicy {
    private final LocalDateTime leftBorder;
    private final Set<CleanupExcludeInterval> excludeIntervals;

    /**
     * Jackson binds JSON properties by these names. cleanupPolicyType receives the
     * RP_WITH_NO_BORDERS id that chose this class, and the constructor does not check it.
     */
    @ConstructorProperties({"cleanupPolicyType", "clusterId", "leftBorder", "excludeIntervals"})
    public RestorePointCleanupPolicy(CleanupPolicyType cleanupPolicyType, int clusterId, LocalDateTime leftBorder,
                                     Set<CleanupExcludeInterval> excludeIntervals) {
        super(cleanupPolicyType, clusterId);
        this.leftBorder = leftBorder;
        this.excludeIntervals = excludeIntervals;
    }
}
