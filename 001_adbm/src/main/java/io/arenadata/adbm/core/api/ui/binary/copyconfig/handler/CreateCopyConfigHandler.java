/*
 * Handles the postCopyConfig operation. It reads the JSON body into a CreateCopyConfigRequestDto,
 * fills in a default for the auto-start backup types and asks the copy config service to create
 * the configuration. On success it answers 201 with the created configuration as JSON; any failure
 * goes to the router's failure handling.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.handler;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.CreateCopyConfigRequestDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import java.beans.ConstructorProperties;
import java.util.Collections;

import lombok.RequiredArgsConstructor;
import org.apache.commons.collections.CollectionUtils;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"contextFactory", "copyService"})))
public class CreateCopyConfigHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiCopyConfigService copyService;

    @Override
    public String getOperationId() {
        return "postCopyConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        final ApiPojoRequestContext<CreateCopyConfigRequestDto> drContext = contextFactory.createPojoContext(routingContext,
            CreateCopyConfigRequestDto.class);
        // A null or empty list is replaced by a single FULL entry before the service sees the
        // request, so the service always receives at least one type. Collections.singletonList is
        // unmodifiable, so later code cannot add to this default list.
        if (CollectionUtils.isEmpty(drContext.getRequest().getAutoStartBackupTypes())) {
            drContext.getRequest().setAutoStartBackupTypes(Collections.singletonList(BackupTypeDto.FULL));
        }
        copyService.create(drContext)
            .onSuccess(result -> {
                // The service result is cast without a check; a result of another type would throw
                // inside this callback.
                CopyConfigurationDto response = (CopyConfigurationDto) result;

                routingContext.response().setStatusCode(HttpResponseStatus.CREATED.code());
                routingContext.json(response);
            })
            .onFailure(routingContext::fail);
    }
}
