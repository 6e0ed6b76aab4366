/*
 * Per-segment strategy. After pairing agents with segments, it flattens the pairs so that each
 * segment gets its own request, addressed to the agent it was paired with. Several subclasses
 * reuse this builder and override only the pairing. This class performs no host-coverage check of
 * its own.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentSegmentRequestService extends AbstractAllAgentSegmentRequestService {

    public AllAgentSegmentRequestService(AgentRequestGenerator agentRequestGenerator,
                                         AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext, Collection<AgentServerStub> agentServers) {
        // Pairs agents with segments using true as the flag argument, with no
        // checkAllRequiredAgents call beforehand.
        return agentServerToSegmentsService
                .getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), true);
    }

    @Override
    protected GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext, List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs) {
        // Expands each agent's list into separate (agent, segment) pairs in order. For example, A
        // with [s1, s2] and B with [s3] become (A,s1), (A,s2), (B,s3). An agent whose list is
        // empty contributes nothing.
        List<Pair<AgentServerStub, Segment>> agentSegmentList = serverToSegmentsPairs.stream().flatMap(serverSegments -> serverSegments.getRight()
                .stream()
                .map(segment -> Pair.of(serverSegments.getLeft(), segment))
                .collect(Collectors.toList())
                .stream())
                .collect(Collectors.toList());
        // The count is the number of flattened pairs, which is three in the example above. Each
        // request wraps its single segment in a one-element list.
        return new GeneratedAgentRequestContext(agentSegmentList.size(), agentSegmentList.stream()
                .map(agentServerStubPair -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agentServerStubPair.getLeft().getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .segmentConfigurations(List.of(agentServerStubPair.getRight()))
                        .replyTo(requestContext.getTarget())
                        .build()))
                .collect(Collectors.toList()));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_SEGMENTS;
    }
}
