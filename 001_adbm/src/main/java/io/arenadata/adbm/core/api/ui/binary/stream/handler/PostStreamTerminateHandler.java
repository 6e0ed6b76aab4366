/*
 * Terminates a stream identified only by the id in the request, with no body. The id context goes
 * to the action service's terminate. Success is answered as 201 with the result as JSON, and
 * failure is forwarded to routingContext.fail.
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
public class PostStreamTerminateHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiStreamActionService service;

    @Override
    public void handle(RoutingContext routingContext) {
        // Only the id context is built; any request body is not read.
        service.terminate(contextFactory.createIdContext(routingContext))
                .onSuccess(result -> {
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    @Override
    public String getOperationId() {
        return "postStreamClustersTerminate";
    }
}
