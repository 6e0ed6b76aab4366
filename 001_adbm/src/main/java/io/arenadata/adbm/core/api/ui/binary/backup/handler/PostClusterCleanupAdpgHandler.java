/*
 * Starts an Adpg cleanup for a cluster while extending the same base as the backup handlers: the
 * body is bound as CleanupRequestAdpgDto, CleanupService.startCleanupAdpg runs with that context,
 * and the handler answers 201 with the result as JSON or hands the error to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.cleanup.service.CleanupService;
import io.arenadata.adbm.core.ui.model.CleanupRequestAdpgDto;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PostClusterCleanupAdpgHandler extends BinaryBackupUiApiHandler {

    /**
     * In this package, only this handler depends on CleanupService rather than ApiBackupService.
     */
    private final CleanupService cleanupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    public PostClusterCleanupAdpgHandler(CleanupService cleanupService, ApiRequestContextFactory apiRequestContextFactory) {
        this.cleanupService = cleanupService;
        this.apiRequestContextFactory = apiRequestContextFactory;
    }

    @Override
    public String getOperationId() {
        return "postClusterCleanupAdpg";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        ApiClusterRequestContext<CleanupRequestAdpgDto> context = apiRequestContextFactory.create(routingContext, CleanupRequestAdpgDto.class);
        cleanupService.startCleanupAdpg(context)
                .onSuccess(result -> {
                    // Set before json, because json sends the headers and closes the response.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(error -> routingContext.fail(error));
    }
}
