/*
 * Handles the getInfoAgentsByName operation by fetching agent information for a cluster identified
 * by its URL-decoded name. A successful result is written as JSON, and a failure is passed to the
 * routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.info.handler;

import io.arenadata.adbm.core.api.common.context.RoutingContextUtil;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.vertx.ext.web.RoutingContext;

import org.springframework.stereotype.Component;

@Component
public class GetAgentsInfoByNameHandler extends BinaryBackupUiApiHandler {
    private final InformationService informationService;

    public GetAgentsInfoByNameHandler(InformationService informationService) {
        this.informationService = informationService;
    }

    @Override
    public String getOperationId() {
        return "getInfoAgentsByName";
    }

    @Override
    public void handle(RoutingContext ctx) {
        // Boolean.parseBoolean returns false for a missing isIncludeMirrors parameter and for any
        // value other than a case-insensitive "true".
        this.informationService.getAgentsInfo(
                        RoutingContextUtil.urlDecode(ctx.pathParam("clusterName")),
                        Boolean.parseBoolean(ctx.queryParams().get("isIncludeMirrors"))
                ).onSuccess(ctx::json)
                .onFailure(ctx::fail);
    }
}
