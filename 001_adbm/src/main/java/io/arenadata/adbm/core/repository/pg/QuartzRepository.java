/*
 * Reads scheduler trigger entities filtered by job monitoring criteria and lists job names as
 * plain strings.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.QuartzTriggerEntity;

import java.util.Collection;

public interface QuartzRepository {
    Collection<QuartzTriggerEntity> getTriggers(JobMonitoringCriteriaDto criteria);

    Collection<String> getJobNames();
}
