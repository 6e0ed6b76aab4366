/*
 * Handles stream creation. The request body is bound to CreateStreamRequestDto and checked by the
 * validator, and it is passed to the stream service only when no errors are reported. A successful
 * result is sent as JSON with status 201, and a service failure goes to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.handler;

import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.arenadata.adbm.core.api.ui.binary.stream.validator.impl.CreateStreamRequestValidator;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import lombok.val;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class CreateStreamHandler extends BinaryBackupUiApiHandler {
    private final ApiStreamService streamService;
    private final ApiRequestContextFactory contextFactory;
    private final CreateStreamRequestValidator validator;

    @Override
    public String getOperationId() {
        return "postCreateStream";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        val requestContext = contextFactory.createPojoContext(routingContext, CreateStreamRequestDto.class);
        // The validator returns its findings as text; a blank string means the request passed.
        String errors = validator.getErrors(requestContext);

        if (StringUtils.isBlank(errors)) {
            streamService.create(requestContext)
                    .onSuccess(result -> {
                        routingContext.response().setStatusCode(201);
                        routingContext.json(result);
                    })
                    .onFailure(routingContext::fail);
        } else {
            // Validation errors go back to the client as a 400 failure carrying the error text,
            // and the service is not called.
            routingContext.fail(AdbmException.create(400, errors));
        }
    }
}
