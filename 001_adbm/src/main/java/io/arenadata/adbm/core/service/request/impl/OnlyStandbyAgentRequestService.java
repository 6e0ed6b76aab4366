/*
 * Sends one request to the cluster's standby agent, taken from the role map in the request
 * context. The only configurations attached are those with segment id -1 that are not primary.
 * This mirrors OnlyMasterAgentRequestService except for the agent role and the inverted primary
 * test, and the result reports a count of 1.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;

import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class OnlyStandbyAgentRequestService implements AgentRequestService {
    private final AgentRequestGenerator agentRequestGenerator;

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // The standby agent comes from the role map carried in the context; the topology only
        // supplies the segment configurations below.
        AgentServerStub standbyByClusterId = requestContext.getAgentByRoleMap().getStandby(requestContext.getClusterId());
        // The first argument 1 is the number of requests in the list. When the topology has no
        // non-primary -1 entry, the single request goes out with an empty segment list.
        return new GeneratedAgentRequestContext(
                1,
                List.of(agentRequestGenerator
                        .create(CreateAgentRequestContext.builder()
                                .clusterId(requestContext.getClusterId())
                                .timelineId(requestContext.getTimelineId())
                                .grpcMethod(requestContext.getGrpcMethod())
                                .agentServer(standbyByClusterId.getAgentServer())
                                .actionId(requestContext.getActionId())
                                .request(requestContext.getRequest())
                                .replyTo(requestContext.getTarget())
                                // segment id -1 without the primary role is the standby
                                .segmentConfigurations(requestContext.getClusterTopology().getSegmentHostConfigurations().stream()
                                        .flatMap(shc -> shc.getSegmentConfigurations().stream())
                                        .filter(sc -> sc.getSegmentId().equals(-1) && !sc.getConfiguration().isPrimary())
                                        .collect(Collectors.toList()))
                                .build())));
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ONLY_STANDBY;
    }
}
