/*
 * Starts a backup for a cluster: the factory builds an ApiClusterRequestContext with the body
 * bound as BackupRequestDto, ApiBackupService.startBackup runs asynchronously, and success is
 * answered with 201 and the result as JSON while failure goes to routingContext.fail. It differs
 * from the Adpg backup handler only in its operation id and the service method it calls.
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
public class PostClusterBackupHandler extends BinaryBackupUiApiHandler {

    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterBackupHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiClusterRequestContext<BackupRequestDto> context = apiRequestContextFactory.create(routingContext, BackupRequestDto.class);
        backupService.startBackup(context)
                .onSuccess(result -> {
                    // 201 is set first because json sends the headers and ends the response.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
