/*
 * Adapts JobService results for the job UI: every query runs through
 * futureExecutor.tryExecuteBlocking, and the returned entities are mapped into unmodifiable lists
 * of UI DTOs. History rows carry the status value and start and end times as epoch milliseconds.
 * Monitoring rows are built from triggers, with fire times cleaned by getOffsetDateTime and the
 * trigger state reduced to SUCCESS or ERROR. Each failure is logged and still returned to the
 * caller as a failed future.
 */
package io.arenadata.adbm.core.api.ui.binary.job.service;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.ui.model.JobHistoryDto;
import io.arenadata.adbm.core.ui.model.JobMonitoringDto;
import io.vertx.core.Future;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ApiJobServiceImpl implements ApiJobService {
    /**
     * Trigger state compared against in getMonitoring; it shares its text with ERROR_STATUS but
     * belongs to the input side, while the two STATUS constants are the only values written to
     * JobMonitoringDto.
     */
    public static final String ERROR_STATE = "ERROR";
    public static final String SUCCESS_STATUS = "SUCCESS";
    public static final String ERROR_STATUS = "ERROR";
    private final JobService jobService;
    private final FutureExecutor futureExecutor;

    @Override
    public Future<List<JobHistoryDto>> get(JobHistoryCriteriaDto criteriaDto) {
        // Mapping runs only on success; onFailure logs the error and returns the same failed
        // future, so handlers still receive the error.
        return futureExecutor.tryExecuteBlocking(() -> jobService.get(criteriaDto))
                .map(jobHistoryEntities -> jobHistoryEntities.stream()
                        .map(it -> new JobHistoryDto(
                                it.getClusterId(),
                                it.getClusterGuid(),
                                it.getJobName(),
                                it.getClusterName(),
                                it.getSchedulerName(),
                                it.getHostId(),
                                it.getStatus().getValue(),
                                DateTimeUtils.toEpochMilli(it.getStartDate()),
                                DateTimeUtils.toEpochMilli(it.getEndDate()),
                                it.getErrorMsg()
                        )).collect(Collectors.toUnmodifiableList()))
                .onFailure(error -> log.error(error.getMessage(), error));
    }

    @Override
    public Future<List<JobMonitoringDto>> getMonitoring(JobMonitoringCriteriaDto jobMonitoringCriteria) {
        return futureExecutor.tryExecuteBlocking(() -> jobService.getTriggers(jobMonitoringCriteria))
                .map(triggerEntities -> triggerEntities.stream()
                        .map(trigger -> new JobMonitoringDto(
                                trigger.getClusterId(),
                                trigger.getJobName(),
                                trigger.getClusterGuid(),
                                trigger.getClusterId() != null ? trigger.getClusterName() : trigger.getTriggerGroup(),
                                trigger.getDescription(),
                                getOffsetDateTime(trigger.getPrevFireTime()),
                                getOffsetDateTime(trigger.getNextFireTime()),
                                ERROR_STATE.equals(trigger.getTriggerState()) ?
                                        ERROR_STATUS :
                                        SUCCESS_STATUS
                        )).collect(Collectors.toUnmodifiableList()))
                .onFailure(error -> log.error(error.getMessage(), error));
    }

    @Override
    public Future<Collection<String>> getNames() {
        return futureExecutor.tryExecuteBlocking(jobService::getJobNames)
                .onFailure(error -> log.error(error.getMessage(), error));
    }

    // Non-positive fire times mean "not set" and are returned as null
    private Long getOffsetDateTime(Long value) {
        // Examples: null stays null, 0 or -5 become null, and 1500 is returned unchanged; the null
        // from the lambda leaves the Optional empty, so orElse yields null.
        return Optional.ofNullable(value)
                .map(dateTimeMs -> {
                    if (dateTimeMs <= 0) {
                        return null;
                    }
                    return dateTimeMs;
                })
                .orElse(null);
    }
}
