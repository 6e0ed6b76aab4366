/*
 * Lists finished streams through the same getStreams service call as the general listing. Only the
 * permitted status set differs, which keeps results to the four statuses below.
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
public class GetStreamsHistoryHandler extends BinaryBackupUiApiHandler {
    /**
     * The statuses shown in history. A request such as streamStatus=PAUSED is filtered out here,
     * leaving an empty status set in the criteria.
     */
    private static final Set<StreamStatusDto> permittedStatuses = Set.of(
            StreamStatusDto.IMPOSSIBLE, StreamStatusDto.DOWN, StreamStatusDto.RESTORED, StreamStatusDto.CANCELLED);
    private final ApiStreamService apiStreamService;
    private final StreamCriteriaFactory criteriaFactory;

    @Override
    public String getOperationId() {
        return "getStreamsHistory";
    }

    @Override
    public void handle(RoutingContext routingContext) {
        apiStreamService.getStreams(criteriaFactory.create(routingContext, permittedStatuses))
                .onSuccess(routingContext::json)
                .onFailure(routingContext::fail);
    }
}
