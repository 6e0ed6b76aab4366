/*
 * Starts a backup verification for a cluster: the request body is bound as VerifyRequestDto inside
 * an ApiClusterRequestContext, ApiBackupService.verify processes it asynchronously, and the
 * handler replies 201 with the result as JSON or forwards the error to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.arenadata.adbm.core.ui.model.VerifyRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PostClusterBackupsVerifyHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterBackupsVerifyHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterBackupsVerify";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // This verify variant reads a typed body; the Adpg verify handler builds its context
        // without one.
        ApiClusterRequestContext<VerifyRequestDto> context = apiRequestContextFactory.create(routingContext, VerifyRequestDto.class);
        backupService.verify(context)
                .onSuccess(result -> {
                    // The 201 status is set before json, which commits the headers and ends the
                    // response.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
