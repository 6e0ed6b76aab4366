/*
 * Decodes a JSON CleanupTempDataRequest from the context. It builds the agent message carrying the
 * caller's headers and the temporary directory to clean, and is bound to the CLEANUP_TEMP_DATA
 * method.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.table.dto.CleanupTempDataRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;
import org.springframework.stereotype.Service;

@Service
public class CleanupTempDataAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        CleanupTempDataRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), CleanupTempDataRequest.class);
        // The agent message class shares its simple name with the decoded DTO, so it is referenced
        // fully qualified.
        val requestBuilder = ADBM.agent.CleanupTempDataRequest.newBuilder()
                .setHeaders(headers)
                .setDirectory(request.getTmpDirectory());

        return requestBuilder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CLEANUP_TEMP_DATA;
    }
}
