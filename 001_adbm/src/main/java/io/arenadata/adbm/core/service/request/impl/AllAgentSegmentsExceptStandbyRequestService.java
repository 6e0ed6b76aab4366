/*
 * Shares the AllAgentSegmentRequestService machinery but overrides the pairing hook to call the
 * except-standby pairing of AgentServerToSegmentsService. The ALL_SEGMENTS_EXCEPT_STANDBY key
 * selects this variant over the one that also leaves out the master.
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
public class AllAgentSegmentsExceptStandbyRequestService extends AllAgentSegmentRequestService {

    public AllAgentSegmentsExceptStandbyRequestService(
            AgentRequestGenerator agentRequestGenerator,
            AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                           Collection<AgentServerStub> agentServers) {
        // This call is the only difference from the master-and-standby variant; the constructor
        // and parent wiring are the same, and the topology comes from the current request context.
        return agentServerToSegmentsService.getAgentServerToSegmentsExceptStandbyPairs(agentServers, requestContext.getClusterTopology());
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_SEGMENTS_EXCEPT_STANDBY;
    }
}
