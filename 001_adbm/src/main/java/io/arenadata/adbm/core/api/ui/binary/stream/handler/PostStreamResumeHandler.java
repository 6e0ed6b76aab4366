/*
 * Resumes a stream. The id and a body bound to StreamResumeRequestDto are combined into one
 * context and handed to the action service's resume. Success is answered as 201 JSON, and failure
 * is forwarded to routingContext.fail.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.handler;

import io.arenadata.adbm.core.api.common.factory.ApiRequestContextFactory;
import io.arenadata.adbm.core.api.ui.binary.BinaryBackupUiApiHandler;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.ui.model.StreamResumeRequestDto;
import io.vertx.ext.web.RoutingContext;

import lombok.AllArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class PostStreamResumeHandler extends BinaryBackupUiApiHandler {
    private final ApiRequestContextFactory contextFactory;
    private final ApiStreamActionService service;

    @Override
    public void handle(RoutingContext routingContext) {
        val requestContext = contextFactory.
                createPojoWithIdContext(routingContext, StreamResumeRequestDto.class);

        // Unlike stream creation, no validator runs before this service call.
        service.resume(requestContext)
                .onSuccess(result -> {
                    // The status is set first so that json sends 201 rather than the default 200.
                    routingContext.response().setStatusCode(201);
                    routingContext.json(result);
                })
                .onFailure(routingContext::fail);
    }

    @Override
    public String getOperationId() {
        return "postStreamClustersResume";
    }
}
