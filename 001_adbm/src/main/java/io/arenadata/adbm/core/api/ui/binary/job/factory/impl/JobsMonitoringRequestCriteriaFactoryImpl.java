/*
 * Builds job-monitoring criteria from raw query parameters. Pagination comes from
 * Pagination.fromQueryParams, while jobName is URL-decoded and clusterId is decoded to an integer,
 * each taken from the first value of its parameter only.
 */
package io.arenadata.adbm.core.api.ui.binary.job.factory.impl;

import io.arenadata.adbm.core.api.ui.binary.job.factory.JobsMonitoringRequestCriteriaFactory;
import io.arenadata.adbm.core.model.pagination.Pagination;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.vertx.core.MultiMap;

import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.api.common.context.RoutingContextUtil.urlDecode;
import static io.arenadata.adbm.core.api.common.context.RoutingContextUtil.urlDecodeInt;

@Component
public class JobsMonitoringRequestCriteriaFactoryImpl implements JobsMonitoringRequestCriteriaFactory {
  @Override
  public JobMonitoringCriteriaDto create(MultiMap params) {
    // The arguments are positional, so their order must match the criteria constructor.
    return new JobMonitoringCriteriaDto(Pagination.fromQueryParams(params),
      urlDecode(params.get("jobName")),
      urlDecodeInt(params.get("clusterId")));
  }
}
