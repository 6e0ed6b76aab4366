/*
 * Flat read model of one Quartz trigger row, including its job, scheduler and the cluster id, name
 * and guid; Lombok gives getters and a constructor taking all 19 fields in declaration order.
 */
package io.arenadata.adbm.core.repository.pg.entity.job;

import lombok.AllArgsConstructor;
import lombok.Getter;

@Getter
@AllArgsConstructor
public class QuartzTriggerEntity {
    private final String triggerName;
    private final String triggerGroup;
    private final String jobName;
    private final String jobGroup;
    private final String description;
    private final Long nextFireTime;
    private final Long prevFireTime;
    private final int priority;
    private final String triggerState;
    private final String triggerType;
    private final Long startTime;
    private final Long endTime;
    private final String calendarName;
    private final int misfireInstr;
    /**
     * The Lombok getter returns this same array, not a copy.
     */
    private final byte[] jobData;
    private final String schedName;
    private final Integer clusterId;
    private final String clusterName;
    private final String clusterGuid;
}
