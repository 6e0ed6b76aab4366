/*
 * Asynchronous contract called by the job UI handlers: each method returns a Vert.x Future that
 * completes with job history rows, monitoring rows or job names, or fails with the cause.
 */
package io.arenadata.adbm.core.api.ui.binary.job.service;

import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.ui.model.JobHistoryDto;
import io.arenadata.adbm.core.ui.model.JobMonitoringDto;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.List;

public interface ApiJobService {
    Future<List<JobHistoryDto>> get(JobHistoryCriteriaDto criteria);
    Future<List<JobMonitoringDto>> getMonitoring(JobMonitoringCriteriaDto jobMonitoringCriteria);
    Future<Collection<String>> getNames();
}
