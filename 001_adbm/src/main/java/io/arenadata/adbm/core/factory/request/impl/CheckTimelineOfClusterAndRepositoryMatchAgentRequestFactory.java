/*
 * Builds a CheckTimelineMatchRequest carrying the backup config id and a stanza for the single
 * segment in the context, built from the decoded request's stanza name and the header timeline id.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CheckTimelineMatchRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.clustergroup.dto.CheckTimelineOfClusterAndRepositoryMatchRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component
public class CheckTimelineOfClusterAndRepositoryMatchAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(),
                CheckTimelineOfClusterAndRepositoryMatchRequest.class);

        // Exactly one segment configuration is required: zero, or two or more, throw
        // IllegalArgumentException, so get(0) below cannot miss.
        if (requestGeneratorContext.getSegmentConfigurations().size() != 1) {
            throw new IllegalArgumentException(getClass().getSimpleName() + " supports only single segment request strategies.");
        }
        return CheckTimelineMatchRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigId(request.getBackupConfigId())
                .setStanza(getStanza(request.getStanzaName(),
                        headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations().get(0)))
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH;
    }
}
