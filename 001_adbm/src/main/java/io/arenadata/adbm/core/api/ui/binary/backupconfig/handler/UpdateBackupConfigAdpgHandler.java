/*
 * Updates a backup config through the service's updateAdpg call for the patchBackupConfigAdpg
 * operation. The request body and an id taken from the route become a request context. That
 * context is checked by the same validator used for creation, and JSON decode failures become
 * error text through its exception overload. Non-empty errors end the request with a 400
 * AdbmException. Otherwise the result is written as JSON with status 201, and a failed future goes
 * to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.handler;

import com.google.common.base.Strings;

import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.ApplyBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.validator.impl.CreateBackupConfigRequestValidator;
import io.arenadata.adbm.core.ui.model.CreateBackupConfigRequestDto;
import io.vertx.core.json.DecodeException;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@RequiredArgsConstructor
@Component
public class UpdateBackupConfigAdpgHandler extends BinaryBackupUiApiHandler {
    private final ApplyBackupConfigService applyBackupConfigService;
    private final CreateBackupConfigRequestValidator validator;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "patchBackupConfigAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context = null;

        String errors;
        try {
            // Unlike the create handlers, no path parameter name is passed here, so the id is
            // found by this factory overload's own rule.
            context = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                    CreateBackupConfigRequestDto.class);
            errors = validator.getErrors(context);
        } catch (DecodeException ex) {
            errors = validator.getErrors(ex);
        }

        if (Strings.isNullOrEmpty(errors)) {
            applyBackupConfigService.updateAdpg(context)
                    .onSuccess(response -> {
                        routingContext.response().setStatusCode(201);
                        routingContext.json(response);
                    })
                    .onFailure(routingContext::fail);
        } else {
            routingContext.fail(AdbmException.create(400, errors));
        }
    }

}
