/*
 * Template for request strategies that target executor agents. generateRequests first looks up the
 * cluster's executor agents, then asks the subclass to pair each agent with segments, then asks
 * the subclass to build the generated requests from those pairs. Subclasses supply both hooks plus
 * the strategy value. They may call checkAllRequiredAgents inside the pairing hook so that a
 * coverage failure happens before any request is built. Both collaborators are set once in the
 * constructor and are shared with subclasses.
 */
package io.arenadata.adbm.core.service.request.impl;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;
import io.arenadata.adbm.core.service.request.AgentRequestService;
import io.arenadata.adbm.core.service.topology.AgentServerToSegmentsService;

import java.util.Collection;
import java.util.List;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
public abstract class AbstractAllAgentSegmentRequestService implements AgentRequestService {
    protected final AgentRequestGenerator agentRequestGenerator;
    protected final AgentServerToSegmentsService agentServerToSegmentsService;

    protected AbstractAllAgentSegmentRequestService(AgentRequestGenerator agentRequestGenerator,
                                                    AgentServerToSegmentsService agentServerToSegmentsService) {
        this.agentRequestGenerator = agentRequestGenerator;
        this.agentServerToSegmentsService = agentServerToSegmentsService;
    }

    @Override
    public GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext) {
        // An empty executor collection throws inside getAgentServerStubs, so the two hooks below
        // never run without at least one agent.
        val agentServers = getAgentServerStubs(requestContext);
        return createRequestContextWithSegmentsConfig(requestContext, getAgentServerStubToSegmentsPairs(requestContext, agentServers));
    }

    /**
     * Reads the executor-role agents stored in the context's role map under the request's cluster
     * id.
     */
    private Collection<AgentServerStub> getAgentServerStubs(AgentRequestContext requestContext) {
        val agentServers = requestContext.getAgentByRoleMap()
                .getAgentsByClusterId().get(requestContext.getClusterId())
                .get(AgentRole.EXECUTOR);
        if (agentServers.isEmpty()) {
            throw new IllegalStateException(String.format("Couldn't find any agent executors for clusterId: %s", requestContext.getClusterId()));
        }
        return agentServers;
    }

    /**
     * Hook that decides which segments each agent covers; when called from generateRequests, the
     * agent collection passed in is not empty.
     */
    protected abstract List<Pair<AgentServerStub, List<Segment>>> getAgentServerStubToSegmentsPairs(AgentRequestContext requestContext,
                                                                                                    Collection<AgentServerStub> agentServers);

    /**
     * Hook that turns the agent-segment pairs into the generated requests and the count stored
     * with them.
     */
    protected abstract GeneratedAgentRequestContext createRequestContextWithSegmentsConfig(AgentRequestContext requestContext,
                                                                                           List<Pair<AgentServerStub, List<Segment>>> serverToSegmentsPairs);

    /**
     * Fails when a segment selected by the predicate, with status "u", sits on a host that has no
     * agent in the given collection. For example, agents on h1 and h2 plus a matching "u" segment
     * on h3 throw and name h3. The same segment with any other status is ignored.
     */
    protected void checkAllRequiredAgents(AgentRequestContext requestContext,
                                          Collection<AgentServerStub> agentServers,
                                          Predicate<SegmentConfiguration> segmentConfigurationPredicate) {

        val eurekaAgentHosts = agentServers.stream().map(AgentServerStub::getHostName).collect(Collectors.toSet());
        val noAgentHosts = requestContext.getClusterTopology().getSegmentHostConfigurations().stream().
                flatMap(sh -> sh.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(segmentConfigurationPredicate)
                .filter(sc -> "u".equals(sc.getStatus()))
                .map(SegmentConfiguration::getHost)
                .filter(host -> !eurekaAgentHosts.contains(host))
                .collect(Collectors.toSet());
        // Each uncovered host appears once in the message, because the hosts were gathered into a
        // set.
        if(!noAgentHosts.isEmpty()) {
            throw new IllegalStateException(String.format("Hosts have no running agent for strategy %s: %s while calling %s",
                    getRequestStrategy(), noAgentHosts, requestContext.getGrpcMethod()));
        }
    }
}
