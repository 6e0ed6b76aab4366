/*
 * Handles the getInfoAgents operation by fetching agent information for a cluster identified by
 * its numeric id from the path. A successful result is written as JSON, and a failure is passed to
 * the routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.info.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetAgentsInfoHandler extends BinaryBackupUiApiHandler {
    private final InformationService informationService;

    public GetAgentsInfoHandler(InformationService informationService) {
        this.informationService = informationService;
    }

    @Override
    public String getOperationId() {
        return "getInfoAgents";
    }

    @Override
    public void handle(RoutingContext ctx) {
        // The clusterId goes through urlDecodeId, and a missing or non-"true" isIncludeMirrors
        // value counts as false.
        this.informationService.getAgentsInfo(
                        RoutingContextUtil.urlDecodeId(ctx.pathParam("clusterId")),
                        Boolean.parseBoolean(ctx.queryParams().get("isIncludeMirrors"))
                ).onSuccess(ctx::json)
                .onFailure(ctx::fail);
    }
}
