/*
 * Builds an AwaitDatabaseTimelineIdRequest aimed at the port of the first segment configuration in
 * the context, with the timeline id to wait for taken from the request text.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.AwaitDatabaseTimelineIdRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import lombok.val;

import org.springframework.stereotype.Component;

@Component("awaitDatabaseTimelineIdRequestFactory")
public class AwaitDatabaseTimelineIdRequestFactory extends AbstractAgentRequestFactory {

    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Only the first segment is used; an empty list throws IllegalArgumentException.
        val sc = requestGeneratorContext.getSegmentConfigurations()
                .stream().map(Segment::getConfiguration)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to find segment configuration for command request"));

        return AwaitDatabaseTimelineIdRequest.newBuilder()
                .setHeaders(headers)
                .setPort(sc.getPort())
                .setTimelineId(Integer.parseInt(requestGeneratorContext.getRequest()))
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.AWAIT_DATABASE_TIMELINE_ID;
    }
}
