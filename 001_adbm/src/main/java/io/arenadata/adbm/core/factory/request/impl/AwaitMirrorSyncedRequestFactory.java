/*
 * Builds an AwaitMirrorSyncedRequest for the first segment in the context. It combines that
 * segment's host and port with a has-mirror flag, looked up by segment id in a JSON map carried as
 * the request text.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.AwaitMirrorSyncedRequest;
import ADBM.common.Headers;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import java.util.Map;

import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;
import lombok.val;

import org.springframework.stereotype.Component;

@Component("awaitMirrorSyncedRequestFactory")
@RequiredArgsConstructor
public class AwaitMirrorSyncedRequestFactory extends AbstractAgentRequestFactory {
    private final ObjectMapper objectMapper;

    /**
     * Lets the checked Jackson exception from readValue escape unchecked, so malformed JSON fails
     * the call without wrapping.
     */
    @SneakyThrows
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // JSON object keys are read as Integer segment ids, e.g. {"1":true,"2":false} maps id 1 to
        // true and id 2 to false.
        val hasMirrorsMap = objectMapper.readValue(requestGeneratorContext.getRequest(),
                new TypeReference<Map<Integer, Boolean>>() {
                });
        val sc = requestGeneratorContext.getSegmentConfigurations()
                .stream().map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        return AwaitMirrorSyncedRequest.newBuilder()
                .setHeaders(headers)
                .setHost(sc.getHost())
                .setPort(sc.getPort())
                .setHasMirror(hasMirrorsMap.get(sc.getSegmentId()))
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.AWAIT_MIRROR_SYNCED;
    }
}
