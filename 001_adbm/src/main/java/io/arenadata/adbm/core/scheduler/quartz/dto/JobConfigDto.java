package io.arenadata.adbm.core.scheduler.quartz.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * Job metadata dto
 */
@Data
@NoArgsConstructor
@AllArgsConstructor
public class JobConfigDto {

    /**
     * cluster number
     */
    private int clusterId;

    /**
     * job timeout
     */
    private int timeout;

}
