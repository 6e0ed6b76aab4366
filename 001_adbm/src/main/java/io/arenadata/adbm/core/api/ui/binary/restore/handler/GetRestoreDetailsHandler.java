/*
 * Returns the details of one restore, looked up by the numeric id path parameter, as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restore.service.RestoreInfoService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class GetRestoreDetailsHandler extends BinaryBackupUiApiHandler {

    private final RestoreInfoService service;

    public GetRestoreDetailsHandler(RestoreInfoService service) {
        this.service = service;
    }

    @Override
    public String getOperationId() {
        return "getRestore";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A missing or non-numeric id makes parseInt throw NumberFormatException here, before the
        // service is called.
        int restoreId = Integer.parseInt(routingContext.pathParam("id"));
        // No status is set, so a successful reply goes out with the default 200.
        service.getDetails(restoreId)
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
