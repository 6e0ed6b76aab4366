/*
 * Handles the postClusterRestoreAdpg POST. The request context factory binds the body to
 * RestoreRequestAdpgDto, and RestoreRequestValidator checks it. Only a request with no errors is
 * passed to StartRestoreService.startRestoreAdpg, whose result is returned as JSON with status
 * 201.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restore.service.StartRestoreService;
import io.arenadata.adbm.core.api.ui.binary.restore.validator.RestoreRequestValidator;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class PostClusterRestoreAdpgHandler extends BinaryBackupUiApiHandler {

    private final StartRestoreService service;
    private final ApiRequestContextFactory apiRequestContextFactory;
    private final RestoreRequestValidator validator;

    public PostClusterRestoreAdpgHandler(StartRestoreService service,
                                         ApiRequestContextFactory apiRequestContextFactory,
                                         RestoreRequestValidator validator) {
        this.service = service;
        this.apiRequestContextFactory = apiRequestContextFactory;
        this.validator = validator;
    }

    @Override
    public String getOperationId() {
        return "postClusterRestoreAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiClusterRequestContext<RestoreRequestAdpgDto> context =
                apiRequestContextFactory.create(routingContext, RestoreRequestAdpgDto.class);

        // Validation yields a single string of messages, and an empty string means the request is
        // valid.
        final String errors = validator.getRestoreRequestAdpgErrors(context);
        // Validation runs before the service, so an invalid request never starts a restore.
        if (errors.isEmpty()) {
            service.startRestoreAdpg(context)
                    .onSuccess(result -> {
                        // 201 marks the restore as created and must be set before json sends the
                        // body.
                        routingContext.response().setStatusCode(201);
                        routingContext.json(result);
                    })
                    .onFailure(routingContext::fail);
        } else {
            // The collected messages become a 400 AdbmException handed to the router's failure
            // handling, and the service is not called.
            routingContext.fail(AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(), errors));
        }
    }
}
