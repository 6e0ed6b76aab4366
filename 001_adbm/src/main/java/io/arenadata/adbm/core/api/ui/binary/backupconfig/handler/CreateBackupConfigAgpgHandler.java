/*
 * Creates a backup config through the service's createAdpg call, for the operation id returned by
 * getOperationId. The body and the clusterId path parameter are turned into a request context and
 * checked. A body that fails to decode as JSON is reported through the validator's exception
 * overload instead. Any error text ends the request with a 400 AdbmException. Otherwise the
 * service result is written as JSON with status 201, and a failed future goes to
 * routingContext.fail.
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
public class CreateBackupConfigAgpgHandler extends BinaryBackupUiApiHandler {
    private final ApplyBackupConfigService applyBackupConfigService;
    private final CreateBackupConfigRequestValidator validator;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "createBackupConfigAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Declared before the try so the service call can reach it; it is still null when decoding
        // throws.
        ApiPojoIdRequestContext<CreateBackupConfigRequestDto> context = null;

        String errors;
        try {
            context = apiRequestContextFactory.createPojoWithIdContext(routingContext,
                    CreateBackupConfigRequestDto.class,
                    "clusterId");
            errors = validator.getErrors(context);
        } catch (DecodeException ex) {
            errors = validator.getErrors(ex);
        }

        // Null and empty both count as a valid request.
        if (Strings.isNullOrEmpty(errors)) {
            applyBackupConfigService.createAdpg(context)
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
