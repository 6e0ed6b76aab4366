/*
 * Serves the getSchedule operation. It builds a cluster-id context from the request, asks
 * ApiScheduleService for that cluster's schedule, and replies with it as JSON and status 200, or
 * passes any failure to rc.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.schedule.service.ApiScheduleService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"service", "apiRequestContextFactory"})))
public class GetScheduleHandler extends BinaryBackupUiApiHandler {
    private final ApiScheduleService service;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "getSchedule";
    }

    @Override
    public void handle(RoutingContext rc) {
        service.getClusterSchedule(apiRequestContextFactory.createClusterIdContext(rc))
                .onSuccess(response -> {
                    rc.response().setStatusCode(200);
                    rc.json(response);
                })
                .onFailure(rc::fail);
    }

}
