/*
 * Looks up the backup action to resume for a cluster: the cluster context is built from the
 * request, only its cluster id is passed to ApiBackupService.getResumeBackupAction, and the
 * asynchronous result is sent as JSON or the error is forwarded to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.handler;

import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

@Slf4j
@Component
@RequiredArgsConstructor
public class GetLatestResumeBackupHandler extends BinaryBackupUiApiHandler {
    private final ApiBackupService backupService;
    private final ApiRequestContextFactory apiRequestContextFactory;

    @Override
    public String getOperationId() {
        return "getClusterResumeBackup";
    }

    @Override
    public void handle(final RoutingContext routingContext) {
        BaseClusterRequestContext context = apiRequestContextFactory.create(routingContext);
        backupService.getResumeBackupAction(context.getClusterId())
                .onSuccess(result -> routingContext.json(result))
                .onFailure(error -> routingContext.fail(error));
    }
}
