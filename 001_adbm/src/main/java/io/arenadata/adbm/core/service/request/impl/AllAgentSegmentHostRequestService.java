/*
 * Segment-host strategy. It verifies agent coverage, pairs each executor agent with its segments,
 * and builds a single request per agent that carries that agent's whole segment list. The count
 * stored in the result is therefore the number of pairs, not the number of segments.
 * AllAgentPrimarySegmentsHostRequestService reuses the request building but swaps the pairing.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentSegmentHostRequestService extends AbstractAllAgentSegmentRequestService {

    public AllAgentSegmentHostRequestService(AgentRequestGenerator agentRequestGenerator,
                                             AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext, Collection<AgentServerStub> agentServers) {
        // Selects role "p" entries, plus role "m" entries whose segment id is -1, for the coverage
        // check. Other mirror entries are not checked.
        Predicate<SegmentConfiguration> segmentConfigurationPredicate = sc -> sc.getRole().equals("p") || (sc.getRole().equals("m") && sc.getSegmentId() == -1);
        // Throws before pairing when any selected "u" segment sits on a host with no executor
        // agent.
        checkAllRequiredAgents(requestContext, agentServers, segmentConfigurationPredicate);
        // Passes true as the flag argument, the same value used by AllAgentSegmentRequestService.
        return agentServerToSegmentsService
                .getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), true);
    }

    /**
     * Builds one request per pair and passes the pair's full segment list unchanged. For example,
     * agent A with three segments and agent B with one give count 2, and A's request carries three
     * segments. A pair with an empty list still produces a request.
     */
    @Override
    protected GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext, List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs) {
        return new GeneratedAgentRequestContext(serverToSegmentsPairs.size(), serverToSegmentsPairs.stream()
                .map(agentServerStubPair -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agentServerStubPair.getLeft().getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .segmentConfigurations(agentServerStubPair.getRight())
                        .replyTo(requestContext.getTarget())
                        .build()))
                .collect(Collectors.toList()));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_SEGMENTS_HOST;
    }
}
