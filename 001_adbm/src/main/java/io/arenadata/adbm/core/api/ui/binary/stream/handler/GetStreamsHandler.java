/*
 * Lists streams in any status. It uses the shared criteria factory and writes the service result
 * as JSON, or fails the request.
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
public class GetStreamsHandler extends BinaryBackupUiApiHandler {
    /**
     * Every enum value is permitted, so requested streamStatus values pass through unchanged and
     * an absent filter expands to all statuses.
     */
    private static final Set<StreamStatusDto> permittedStatuses = Set.of(StreamStatusDto.values());
    private final ApiStreamService apiStreamService;
    private final StreamCriteriaFactory criteriaFactory;

    @Override
    public String getOperationId() {
        return "getStreams";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiStreamService.getStreams(criteriaFactory.create(routingContext, permittedStatuses))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }

}
