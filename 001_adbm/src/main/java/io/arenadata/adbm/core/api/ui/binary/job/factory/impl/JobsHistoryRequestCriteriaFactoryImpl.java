/*
 * Turns the query parameters of a job-history request into a JobHistoryCriteriaDto for filtering
 * history records. Status values are validated against JobStatus.getStatuses() and converted to
 * enum values, and job names and most text filters are URL-decoded. Period criteria and
 * pagination/sorting criteria are delegated to the two injected factories.
 */
package io.arenadata.adbm.core.api.ui.binary.job.factory.impl;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.factory.PaginationSortingCriteriaFactory;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.job.factory.JobsHistoryRequestCriteriaFactory;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;
import io.arenadata.adbm.core.ui.model.JobHistoryDto;
import io.vertx.core.MultiMap;
import io.vertx.ext.web.RoutingContext;

import java.util.Collection;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.api.common.context.RoutingContextUtil.urlDecode;
import static io.arenadata.adbm.core.api.common.context.RoutingContextUtil.urlDecodeInt;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toUnmodifiableSet;

@RequiredArgsConstructor
@Slf4j
@Component
public class JobsHistoryRequestCriteriaFactoryImpl implements JobsHistoryRequestCriteriaFactory {
  private static final String JOB_NAME = "jobName";
  private static final String CLUSTER_NAME = "clusterName";
  private static final String SCHEDULER_NAME = "schedulerName";
  private static final String HOST_ID = "hostId";
  private static final String STATUS = "status";
  private static final Collection<String> JOB_STATUSES = JobStatus.getStatuses();

  private final PaginationSortingCriteriaFactory paginationCriteriaFactory;
  private final PeriodCriteriaFactory periodCriteriaFactory;

  @Override
  public JobHistoryCriteriaDto create(RoutingContext routingContext) {
    MultiMap params = routingContext.request().params();
    // Every status value is checked before conversion, so one unknown value rejects the whole
    // request with BadRequestException; no status parameter gives an empty set, and repeated
    // values collapse into one entry.
    Collection<JobStatus> statuses = params.getAll(STATUS)
      .stream()
      .filter(this::isValidStatus)
      .map(JobStatus::fromValue)
      .collect(toUnmodifiableSet());
    // Job names keep their order and duplicates; each value of a repeated jobName parameter is
    // decoded separately.
    List<String> jobNames = params.getAll(JOB_NAME).stream()
      .map(RoutingContextUtil::urlDecode)
      .collect(toList());
    return JobHistoryCriteriaDto.builder()
      .jobNames(jobNames)
      .clusterId(urlDecodeInt(params.get("clusterId")))
      .clusterName(urlDecode(params.get(CLUSTER_NAME)))
      .schedulerName(urlDecode(params.get(SCHEDULER_NAME)))
      .hostId(params.get(HOST_ID))
      .statuses(statuses)
      .periodCriteria(periodCriteriaFactory.create(params))
      .paginationCriteria(paginationCriteriaFactory.create(routingContext, JobHistoryDto.class))
      .build();
  }

  /**
   * Never returns false: an unknown status throws, so inside the stream filter this works as a
   * validator rather than a selector.
   */
  private boolean isValidStatus(String status) {
    if (!JOB_STATUSES.contains(status)) {
      throw new BadRequestException("Invalid status in request: " + status);
    } else {
      return true;
    }
  }

}
