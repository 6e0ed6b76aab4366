/*
 * Builds exactly one request, addressed to a single ADPG agent. All segment configurations from
 * the topology are flattened and the first primary among them is taken as the leader.
 * AgentProvider is then asked for an agent, preferring the leader's host; if there is no primary,
 * any ADPG agent is used. The full segment list travels with the request, and the result reports a
 * count of 1.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class AnyAdpgAgentRequestService implements AgentRequestService {
    private final AgentProvider agentProvider;
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        Integer clusterId = requestContext.getClusterId();
        // Flattened in host order, then in each host's segment order. This whole list goes into
        // the request, not only the leader. An empty topology gives an empty list and no leader.
        List<Segment> segments = requestContext.getClusterTopology().getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .collect(Collectors.toList());
        // The first primary in flattened order wins. For example, if host h1 holds only a mirror
        // and h2 holds a primary, the leader is the primary on h2 and its host is passed as the
        // preferred one.
        val leader = segments.stream()
                .filter(it -> it.getConfiguration().isPrimary())
                .findFirst();
        // Prefer the agent on the leader's host, fall back to any ADPG agent
        val agent = leader.map(it -> agentProvider.getAnyAdpgAgentLeaderPreferred(clusterId, it.getConfiguration().getHost()))
                .orElseGet(() -> agentProvider.getAnyAdpgAgent(clusterId));
        // The count of 1 matches the single generated request; replies go to the context's target.
        return new GeneratedAgentRequestContext(1, List.of(
                agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(clusterId)
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(segments)
                        .build())));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ANY_ADPG_NODE;
    }
}
