/*
 * Primary-segment strategy that also verifies coverage. It checks that every primary with status
 * "u" has an agent on its host, then pairs agents with segments. The request building inherited
 * from AllAgentSegmentRequestService emits one request per segment.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;

import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public class AllAgentPrimarySegmentsRequestService extends AllAgentSegmentRequestService {
    public AllAgentPrimarySegmentsRequestService(AgentRequestGenerator agentRequestGenerator,
                                                 AgentServerToSegmentsService agentServerToSegmentsService) {
        super(agentRequestGenerator, agentServerToSegmentsService);
    }

    @Override
    protected List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                           Collection<AgentServerStub> agentServers) {
        // Limits the coverage check to segment configurations whose role is "p"; mirror entries
        // are not checked.
        Predicate<SegmentConfiguration> segmentConfigurationPredicate = sc -> sc.getRole().equals("p");
        // Runs before pairing, so a "u" primary on an agent-less host throws before any request is
        // generated.
        checkAllRequiredAgents(requestContext, agentServers, segmentConfigurationPredicate);
        // Makes the same call as AllAgentPrimarySegmentsHostRequestService (flag false), but the
        // inherited builder splits the result into one request per segment instead of one per
        // agent.
        return agentServerToSegmentsService
                .getAgentServerToSegmentsPairs(agentServers, requestContext.getClusterTopology(), false);
    }

    @Override
    public AgentRequestStrategy getRequestStrategy() {
        return AgentRequestStrategy.ALL_PRIMARY_SEGMENTS;
    }
}
