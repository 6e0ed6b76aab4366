/*
 * Cancels a stream. The id from the request is wrapped in an id context and passed to the action
 * service's cancel. Its result is returned as JSON with status 201, or the failure is forwarded
 * via routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class PostStreamCancelHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiStreamActionService service;

    @Override
    public void handle(RoutingContext routingContext) {
        service.cancel(contextFactory.createIdContext(routingContext))
                .onSuccess(result -> {
                    // The status is set before json is called, so the response goes out with 201
                    // instead of the default 200.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    @Override
    public String getOperationId() {
        return "postStreamClustersCancel";
    }
}
