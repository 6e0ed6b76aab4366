/*
 * Answers the getJobsHistory request: the criteria factory builds history criteria from the whole
 * routing context, ApiJobService runs the query, and the list is written as JSON, while any
 * failure goes to fail.
 */
package io.arenadata.adbm.core.api.ui.binary.job.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.job.factory.JobsHistoryRequestCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.job.service.ApiJobService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetJobsHistoryHandler extends BinaryBackupUiApiHandler {
    private final ApiJobService apiJobService;
    private final JobsHistoryRequestCriteriaFactory criteriaFactory;

    @Override
    public String getOperationId() {
        return "getJobsHistory";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Criteria are built before the service call, so an exception thrown by the factory
        // escapes handle instead of reaching onFailure.
        this.apiJobService.get(this.criteriaFactory.create(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
