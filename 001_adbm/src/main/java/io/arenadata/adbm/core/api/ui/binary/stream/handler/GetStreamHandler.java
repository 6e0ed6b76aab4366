/*
 * Returns the details of one stream. The stream id is taken from the request into an id context
 * and passed to the service. The result is written as JSON, or the failure is forwarded to the
 * routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class GetStreamHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiStreamService service;

    @Override
    public String getOperationId() {
        return "getStreamDetails";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        service.getDetails(contextFactory.createIdContext(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
