/*
 * Serves the getJobNames request by asking ApiJobService for job names and writing the collection
 * back as JSON; a failed future goes to the routing context's fail method, so the router's failure
 * handling answers instead.
 */
package io.arenadata.adbm.core.api.ui.binary.job.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.job.service.ApiJobService;
import io.vertx.ext.web.RoutingContext;
import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetJobNamesHandler extends BinaryBackupUiApiHandler {
    private final ApiJobService apiJobService;

    @Override
    public String getOperationId() {
        return "getJobNames";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        this.apiJobService.getNames()
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
