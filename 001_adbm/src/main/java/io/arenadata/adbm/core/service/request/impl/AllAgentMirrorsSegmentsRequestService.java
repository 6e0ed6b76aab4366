/*
 * Mirror strategy. It reuses AllAgentSegmentRequestService for request building, so each mirror
 * segment paired with an agent becomes its own request, and the count equals the total number of
 * paired segments.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentMirrorsSegmentsRequestService extends AllAgentSegmentRequestService {

    public AllAgentMirrorsSegmentsRequestService(AgentRequestGenerator agentRequestGenerator,
                                                 AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    /**
     * Pairs agents with segments through getAgentServerToMirrorsSegmentsPairs on the request's
     * topology. No host-coverage check runs first, so a mirror on a host without an executor agent
     * raises no error here. Only the base class's empty-executor check applies.
     */
    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext, Collection<AgentServerStub> agentServers) {
        return agentServerToSegmentsService
                .getAgentServerToMirrorsSegmentsPairs(agentServers, requestContext.getClusterTopology());
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_MIRROR_SEGMENTS;
    }
}
