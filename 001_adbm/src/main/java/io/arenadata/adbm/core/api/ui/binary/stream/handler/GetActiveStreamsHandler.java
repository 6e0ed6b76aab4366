/*
 * Lists streams that are still in progress. It builds criteria restricted to the statuses below,
 * then sends the service result back as JSON or fails the request on error.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.handler;

import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.stream.factory.StreamCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.vertx.ext.web.RoutingContext;

import java.util.Set;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class GetActiveStreamsHandler extends BinaryBackupUiApiHandler {
    /**
     * The statuses treated as active. A streamStatus query value outside this set is dropped by
     * the criteria factory, and when no streamStatus is given all seven apply.
     */
    private static final Set<StreamStatusDto> permittedStatuses = Set.of(
            StreamStatusDto.INIT, StreamStatusDto.READY, StreamStatusDto.RESTORING,
            StreamStatusDto.STREAMING, StreamStatusDto.TERMINATING, StreamStatusDto.COPYING,
            StreamStatusDto.PAUSED);
    private final ApiStreamService apiStreamService;
    private final StreamCriteriaFactory criteriaFactory;

    @Override
    public String getOperationId() {
        return "getActiveStreams";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiStreamService.getActiveStreams(criteriaFactory.create(routingContext, permittedStatuses))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
