/*
 * Starts a backup through the Adpg path: the request becomes an ApiClusterRequestContext carrying
 * a BackupRequestDto body, ApiBackupService.startBackupAdpg runs with it, and success is answered
 * with status 201 and the result as JSON, while a failed future goes to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PostClusterBackupAdpgHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterBackupAdpgHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterBackupAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Passing BackupRequestDto.class tells the factory which type the request body is bound to
        // for this operation.
        ApiClusterRequestContext<BackupRequestDto> context = apiRequestContextFactory.create(routingContext, BackupRequestDto.class);
        backupService.startBackupAdpg(context)
                .onSuccess(result -> {
                    // The status must be set before json writes the headers and ends the response;
                    // set afterwards, the 201 would come too late.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
