/*
 * Handles the patchBackupConfig operation. It builds a request context from the JSON body and the
 * route id, validates it with the creation validator, and calls the service's update method only
 * when no error text is produced. A body that fails to decode is reported through the validator's
 * exception overload, and any error text becomes a 400 AdbmException sent to routingContext.fail.
 * A successful update answers 201 with the result as JSON, and service failures also go to fail.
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
public class UpdateBackupConfigHandler extends BinaryBackupUiApiHandler {
    private final ApplyBackupConfigService applyBackupConfigService;
    private final CreateBackupConfigRequestValidator validator;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "patchBackupConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context = null;

        String errors;
        try {
            // Uses the overload without a path parameter name, unlike the create handlers, which
            // name clusterId.
            context = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                    CreateBackupConfigRequestDto.class);
            errors = validator.getErrors(context);
        } catch (DecodeException ex) {
            errors = validator.getErrors(ex);
        }

        if (Strings.isNullOrEmpty(errors)) {
            applyBackupConfigService.update(context)
                    .onSuccess(response -> {
                        // Set before json(...), which ends the response.
                        routingContext.response().setStatusCode(201);
                        routingContext.json(response);
                    })
                    .onFailure(routingContext::fail);
        } else {
            routingContext.fail(AdbmException.create(400, errors));
        }
    }

}
