/*
 * Resumes a backup for a cluster: the factory binds the request body as ResumeBackupRequestDto,
 * ApiBackupService.resumeBackup runs with that context, and success is answered with 201 and the
 * result as JSON while failure reaches routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PostClusterResumeBackupHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterResumeBackupHandler(ApiBackupService backupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.backupService = backupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterResumeBackup";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The context is built inline as the argument, so a factory exception is thrown out of
        // handle before resumeBackup is ever called.
        backupService.resumeBackup(
                        apiRequestContextFactory.create(routingContext, ResumeBackupRequestDto.class)
                ).onSuccess(result -> {
                    // The status goes first because json writes the headers and ends the response.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
