/*
 * Handles the getCopyConfig operation. It builds an id context from the request, fetches the
 * configuration through the copy config service and writes whatever the service returns as JSON
 * with the default status.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"contextFactory", "copyConfigService"})))
public class GetCopyConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiCopyConfigService copyConfigService;

    @Override
    public String getOperationId() {
        return "getCopyConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A NumberFormatException thrown while building the id context is sent to fail, as in the
        // delete handler. Service failures reach fail through onFailure.
        try {
            copyConfigService.get(contextFactory.createIdContext(routingContext))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
        } catch (NumberFormatException nfe) {
            routingContext.fail(nfe);
        }
    }
}
