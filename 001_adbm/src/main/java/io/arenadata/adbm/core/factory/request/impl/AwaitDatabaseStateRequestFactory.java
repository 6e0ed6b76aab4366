/*
 * Builds an AwaitDatabaseStateRequest by decoding the request text as an
 * AwaitDatabaseStateRequestDto and copying its expected database state next to the headers; the
 * context's segment configurations are not read.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.AwaitDatabaseStateRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.restore.dto.AwaitDatabaseStateRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component("awaitDatabaseStateRequestFactory")
public class AwaitDatabaseStateRequestFactory extends AbstractAgentRequestFactory {
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Malformed JSON makes Json.decodeValue throw a DecodeException before any message is
        // built.
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), AwaitDatabaseStateRequestDto.class);
        return AwaitDatabaseStateRequest.newBuilder()
                .setHeaders(headers)
                .setState(request.getExpectedDatabaseState())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.AWAIT_DATABASE_STATE;
    }
}
