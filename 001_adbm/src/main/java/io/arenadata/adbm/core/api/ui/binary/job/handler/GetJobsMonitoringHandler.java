/*
 * Answers the getJobsMonitoring request: only the query parameters go to the criteria factory,
 * ApiJobService loads the monitoring rows, and the list is returned as JSON or the failure passed
 * to fail.
 */
package io.arenadata.adbm.core.api.ui.binary.job.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.job.factory.JobsMonitoringRequestCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.job.service.ApiJobService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetJobsMonitoringHandler extends BinaryBackupUiApiHandler {
    private final ApiJobService apiJobService;
    private final JobsMonitoringRequestCriteriaFactory criteriaFactory;

    @Override
    public String getOperationId() {
        return "getJobsMonitoring";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The factory sees only queryParams, so path parameters, headers and the body cannot
        // change the monitoring criteria.
        this.apiJobService.getMonitoring(this.criteriaFactory.create(routingContext.queryParams()))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
