/*
 * Builds a CheckClusterStoppedRequest listing the data directories of all segment configurations
 * in the context, for the agent's segment status check.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.CheckClusterStoppedRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;

import java.util.Collection;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service("checkClusterStoppedRequestFactory")
public class CheckClusterStoppedRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CHECK_CLUSTER_SEGMENTS_STATUS;
    }

    @Override
    protected Object createRequest(final Headers headers, final CreateAgentRequestContext requestGeneratorContext) {
        // Collecting into a set sends each distinct data directory once, e.g. two segments sharing
        // one directory give a single entry; the set's iteration order is unspecified, and a null
        // directory throws NullPointerException.
        Collection<String> dataDirs = requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .map(segment -> segment.getConfiguration().getDataDir())
                .collect(Collectors.toUnmodifiableSet());

        return CheckClusterStoppedRequest.newBuilder()
                .setHeaders(headers)
                .addAllDataDir(dataDirs)
                .build();
    }
}
