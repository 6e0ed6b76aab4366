/*
 * Handles the getCopyConfigs operation. The list context factory turns headers and query
 * parameters into filters and pagination, the copy config service runs the query, and its result
 * is written as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.factory.ApiGetCopyConfigsRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"criteriaFactory", "copyConfigService"})))
public class GetCopyConfigsHandler extends BinaryBackupUiApiHandler {
    private final ApiGetCopyConfigsRequestContextFactory criteriaFactory;
    private final ApiCopyConfigService copyConfigService;

    @Override
    public String getOperationId() {
        return "getCopyConfigs";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Unlike the single-item handlers, nothing here catches exceptions thrown while the
        // context is built. Such exceptions leave handle directly instead of going through fail.
        copyConfigService.getList(criteriaFactory.create(routingContext))
            .onSuccess(routingContext::json)
            .onFailure(routingContext::fail);
    }
}
