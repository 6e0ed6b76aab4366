/*
 * Primary-segment variant of the segment-host strategy. The parent
 * AllAgentSegmentHostRequestService still builds one request per agent, carrying that agent's
 * whole segment list, but this class replaces the pairing step.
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
public class AllAgentPrimarySegmentsHostRequestService extends AllAgentSegmentHostRequestService {
    public AllAgentPrimarySegmentsHostRequestService(AgentRequestGenerator agentRequestGenerator,
                                                     AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    /**
     * Passes false instead of the parent's true to getAgentServerToSegmentsPairs. It also drops
     * the parent's checkAllRequiredAgents call, so the host-coverage check does not run for this
     * strategy and an uncovered host is not reported here.
     */
    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                           Collection<AgentServerStub> agentServers) {
        return agentServerToSegmentsService
                .getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), false);
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST;
    }
}
