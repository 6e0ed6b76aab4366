/*
 * Handles the postBackupConfig operation. It binds the JSON body and the clusterId path parameter
 * into a request context, validates it, and on success creates the config through the service's
 * create call, answering 201 with the result as JSON. When the body fails to decode, the
 * validator's exception overload turns that into error text. Any non-empty error text leads to a
 * 400 AdbmException passed to routingContext.fail, and service failures take the same fail path.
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
public class CreateBackupConfigHandler extends BinaryBackupUiApiHandler {
    private final ApplyBackupConfigService applyBackupConfigService;
    private final CreateBackupConfigRequestValidator validator;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "postBackupConfig";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context = null;

        String errors;
        try {
            context = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                    CreateBackupConfigRequestDto.class,
                    "clusterId");
            // Runs only when the context was built; a DecodeException skips this line and goes to
            // the catch.
            errors = validator.getErrors(context);
        } catch (DecodeException ex) {
            errors = validator.getErrors(ex);
        }

        if (Strings.isNullOrEmpty(errors)) {
            applyBackupConfigService.create(context)
                    .onSuccess(response -> {
                        // The status must be set first, because json(...) writes the body and ends
                        // the response.
                        routingContext.response().setStatusCode(201);
                        routingContext.json(response);
                    })
                    .onFailure(routingContext::fail);
        } else {
            routingContext.fail(AdbmException.create(400, errors));
        }
    }

}
