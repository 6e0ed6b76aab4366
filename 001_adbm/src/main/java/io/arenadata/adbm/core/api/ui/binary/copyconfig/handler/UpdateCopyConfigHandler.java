/*
 * Handles the putCopyConfig operation. It reads the numeric id from the path and the JSON body as
 * an UpdateCopyConfigRequestDto, then passes both to the copy config service. On success it
 * answers 204 with an empty body; on failure it hands the error to fail.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"contextFactory", "copyService"})))
public class UpdateCopyConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiCopyConfigService copyService;

    private static final String ID_PARAM = "id";

    @Override
    public String getOperationId() {
        return "putCopyConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The id is parsed before the body context is built. A path value of 42 gives id 42, while
        // a non-numeric value throws NumberFormatException out of handle, since no catch surrounds
        // this call.
        int id = Integer.parseInt(routingContext.pathParam(ID_PARAM));

        copyService.update(id, contextFactory.createPojoContext(routingContext, UpdateCopyConfigRequestDto.class))
            .onSuccess(result -> routingContext.response().setStatusCode(HttpResponseStatus.NO_CONTENT.code()).end())
            .onFailure(routingContext::fail);
    }
}
