/*
 * Handles the deleteCopyConfig operation. It builds an id context from the request and asks the
 * copy config service to delete that configuration. On success it answers 204 with an empty body.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"contextFactory", "copyService"})))
public class DeleteCopyConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiCopyConfigService copyService;

    @Override
    public String getOperationId() {
        return "deleteCopyConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // If building the id context throws NumberFormatException, the catch hands it to fail, so
        // it reaches the same failure handling as a service error. Other exceptions are not caught
        // here.
        try {
            copyService.delete(contextFactory.createIdContext(routingContext))
                .onSuccess(result -> routingContext.response()
                    .setStatusCode(HttpResponseStatus.NO_CONTENT.code())
                    .end())
                .onFailure(routingContext::fail);
        } catch (NumberFormatException nfe) {
            routingContext.fail(nfe);
        }
    }
}
