/*
 * Handles the getInfoBackupManager operation by fetching backup manager information, which takes
 * no request parameters. A successful result is written as JSON, and a failure is passed to the
 * routing context.
 */
package io.arenadata.adbm.core.api.ui.binary.info.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.vertx.ext.web.RoutingContext;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class GetBackupManagerInfoHandler extends BinaryBackupUiApiHandler {
    private final static Logger log = LoggerFactory.getLogger(GetBackupManagerInfoHandler.class);
    private final InformationService informationService;

    public GetBackupManagerInfoHandler(InformationService informationService) {
        this.informationService = informationService;
    }

    @Override
    public String getOperationId() {
        return "getInfoBackupManager";
    }

    @Override
    public void handle(RoutingContext ctx) {
        // The response is only written once the future completes, and ctx.fail passes any error on
        // to the router's failure handling.
        this.informationService.getBackupManagerInfo().onSuccess(ctx::json)
                .onFailure(ctx::fail);
    }
}
