/*
 * Holds a left and a right border, with exclude intervals, for a restore point cleanup. All fields
 * are final and set only here.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;

import lombok.Getter;
import lombok.ToString;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.Set;

/**
 * Cleans up what lies between the borders, the left one included, outside the exclude intervals.
 */
@Getter
@ToString(callSuper = true)
public class RestorePointBorderCleanupPolicy extends AbstractCleanupPolicy {
    private final LocalDateTime leftBorder;
    private final LocalDateTime rightBorder;
    private final Set<CleanupExcludeInterval> excludeIntervals;

    /**
     * Jackson maps JSON properties to these parameters by name. The type argument receives the
     * same RP_WITH_BORDERS id that selected this class.
     */
    @ConstructorProperties({"cleanupPolicyType", "clusterId", "leftBorder", "rightBorder", "excludeIntervals"})
    public RestorePointBorderCleanupPolicy(CleanupPolicyType cleanupPolicyType, int clusterId, LocalDateTime leftBorder,
                                           LocalDateTime rightBorder, Set<CleanupExcludeInterval> excludeIntervals) {
        super(cleanupPolicyType, clusterId);
        this.leftBorder = leftBorder;
        this.rightBorder = rightBorder;
        this.excludeIntervals = excludeIntervals;
    }
}
