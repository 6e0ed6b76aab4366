/*
 * Handles the getDatabaseInfo operation by fetching database information for the cluster id taken
 * from the path. A successful result is written as JSON, and a failure is passed to the routing
 * context.
 */
package io.arenadata.adbm.core.api.ui.binary.info.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetDatabaseInfoHandler extends BinaryBackupUiApiHandler {
    private final InformationService informationService;

    public GetDatabaseInfoHandler(InformationService informationService) {
        this.informationService = informationService;
    }

    @Override
    public String getOperationId() {
        return "getDatabaseInfo";
    }

    @Override
    public void handle(RoutingContext ctx) {
        // The id passes through urlDecodeId before the lookup, as in the other id-based handlers.
        this.informationService.getDatabaseInfo(RoutingContextUtil.urlDecodeId(ctx.pathParam("clusterId")))
                .onSuccess(ctx::json)
                .onFailure(ctx::fail);
    }
}
