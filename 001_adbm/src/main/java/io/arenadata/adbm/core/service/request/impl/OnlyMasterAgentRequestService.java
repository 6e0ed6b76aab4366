/*
 * Sends one request to the cluster's dispatcher agent, taken from the role map in the request
 * context. The only segment configuration attached is the master: segment id -1 with the primary
 * role. The result reports a count of 1 to match the single request.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OnlyMasterAgentRequestService implements AgentRequestService {
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // The agent is looked up by role in the context's map and not derived from the topology.
        // The topology is used only to pick the segment configurations sent along.
        val dispatcherAgent = requestContext.getAgentByRoleMap().getDispatcher(requestContext.getClusterId());
        // If no configuration matches id -1 and primary, the request is still built, but with an
        // empty segment list.
        return new GeneratedAgentRequestContext(1, List.of(
                agentRequestGenerator.create(CreateAgentRequestContext.builder()
                        .clusterId(requestContext.getClusterId())
                        .timelineId(requestContext.getTimelineId())
                        .grpcMethod(requestContext.getGrpcMethod())
                        .agentServer(dispatcherAgent.getAgentServer())
                        .actionId(requestContext.getActionId())
                        .request(requestContext.getRequest())
                        .replyTo(requestContext.getTarget())
                        // segment id -1 with the primary role is the master
                        .segmentConfigurations(requestContext.getClusterTopology().getSegmentHostConfigurations().stream()
                                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                                .filter(sc -> sc.getSegmentId().equals(-1) && sc.getConfiguration().isPrimary())
                                .collect(Collectors.toList()))
                        .build())));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ONLY_MASTER;
    }
}
