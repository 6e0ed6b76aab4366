/*
 * Builds one request per agent returned by getAllAdpgAgent for the cluster. It skips the executor
 * lookup and pairing used by the segment-based strategies. Every request carries the same context
 * fields and the flattened segment entries of all hosts in the topology.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class AllAdpgAgentRequestService implements AgentRequestService {
    private final AgentProvider agentProvider;
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // No emptiness check is made here, so an empty agent list yields a context with count 0
        // and no requests.
        val agents = agentProvider.getAllAdpgAgent(requestContext.getClusterId());
        // The count equals the agent count because exactly one request is built per agent. The
        // full segment list is rebuilt inside the lambda for each agent, so each request gets its
        // own list holding every segment from every host, regardless of which host the agent runs
        // on.
        return new GeneratedAgentRequestContext(agents.size(), agents.stream()
                .map(agent -> agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(agent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        .segmentConfigurations(requestContext.getClusterTopology().getSegmentHostConfigurations()
                                .stream()
                                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                                .collect(Collectors.toList()))
                        .build()))
                .toList());
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_ADPG_NODES;
    }
}
