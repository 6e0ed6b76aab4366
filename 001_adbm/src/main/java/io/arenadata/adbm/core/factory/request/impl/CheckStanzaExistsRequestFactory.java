/*
 * Builds the agent's CheckStanzaExistsRequest from a JSON DTO of the same simple name, which is
 * why the protobuf type is written fully qualified. The stanza is derived from the first segment
 * together with the DTO's stanza prefix and timeline id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.reapplybackupconfig.dto.CheckStanzaExistsRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component
public class CheckStanzaExistsRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), CheckStanzaExistsRequest.class);
        // Only the first segment is used; with none, an IllegalArgumentException is thrown.
        val segment = requestGeneratorContext.getSegmentConfigurations().stream().findFirst()
                .orElseThrow(() -> new IllegalArgumentException("No segments found in request"));
        return ADBM.agent.CheckStanzaExistsRequest.newBuilder()
                .setHeaders(headers)
                .setStanza(getStanza(request.getStanzaPrefix(), request.getTimelineId(), segment))
                .setBackupConfigId(request.getBackupConfigId())
                .setIsDraft(request.isDraft())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CHECK_STANZA_EXISTS;
    }
}
