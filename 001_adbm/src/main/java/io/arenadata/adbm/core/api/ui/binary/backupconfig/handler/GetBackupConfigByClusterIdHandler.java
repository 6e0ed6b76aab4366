/*
 * Returns the backup config data for a cluster as JSON. The clusterId path parameter is
 * URL-decoded before the lookup, the response keeps the default status, and failures go to
 * routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.GetBackupConfigService;
import io.vertx.ext.web.RoutingContext;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class GetBackupConfigByClusterIdHandler extends BinaryBackupUiApiHandler {
    private final GetBackupConfigService getBackupConfigService;

    @Override
    public String getOperationId() {
        return "getBackupConfigByClusterId";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // Only the decoded cluster id reaches the service; unlike the id-based handlers, no user
        // header is read here.
        getBackupConfigService.getByClusterId(RoutingContextUtil.urlDecodeId(routingContext.pathParam("clusterId")))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
