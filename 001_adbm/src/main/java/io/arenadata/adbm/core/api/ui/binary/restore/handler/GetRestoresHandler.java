/*
 * Lists restores. The criteria factory turns the request's query parameters into a
 * RestoresCriteriaDto, and RestoreInfoService uses it to fetch the matching restores, which are
 * returned as JSON.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.restore.factory.RestoresCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.restore.service.RestoreInfoService;
import io.vertx.ext.web.RoutingContext;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class GetRestoresHandler extends BinaryBackupUiApiHandler {

    private final RestoresCriteriaFactory requestCriteriaFactory;
    private final RestoreInfoService service;

    public GetRestoresHandler(RestoresCriteriaFactory requestCriteriaFactory,
                              RestoreInfoService service) {
        this.requestCriteriaFactory = requestCriteriaFactory;
        this.service = service;
    }

    @Override
    public String getOperationId() {
        return "getRestores";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // The criteria are built synchronously from the query before any service call, and filters
        // that are absent arrive as null fields.
        RestoresCriteriaDto criteriaDto = requestCriteriaFactory.create(routingContext);

        // No status is set, so success answers with the default 200. A failed future goes to the
        // router's failure handling.
        service.get(criteriaDto)
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
