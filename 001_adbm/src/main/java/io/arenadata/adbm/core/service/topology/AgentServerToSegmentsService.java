package io.arenadata.adbm.core.service.topology;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.Collection;
import java.util.List;

import org.apache.commons.lang3.tuple.Pair;

/**
 * Service for getting segments from a cluster topology for agent servers
 */
public interface AgentServerToSegmentsService {

    /**
     * Get agent server to segments pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @param isIncludeMirrors is need to include mirrors
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                             ClusterTopology clusterTopology,
                                                                             boolean isIncludeMirrors);

    /**
     * Get agent server to mirrors segments pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                    ClusterTopology clusterTopology);
    /**
     * Get agent server to non-backed-up segments pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @param isIncludeMirrors is need to include mirrors
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToNonBackedUpSegmentsPairs(Collection<AgentServerStub> agentServers,
                                                                                        ClusterTopology clusterTopology,
                                                                                        boolean isIncludeMirrors);
    /**
     * Get agent server to segments excluding master and standby pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptMasterAndStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                        ClusterTopology clusterTopology);
    /**
     * Get agent server to segments excluding standby pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToSegmentsExceptStandbyPairs(Collection<AgentServerStub> agentServers,
                                                                                         ClusterTopology clusterTopology);
    /**
     * Get agent server to mirrors segments excluding standby pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToMirrorsSegmentsExceptStandByPairs(Collection<AgentServerStub> agentServers,
                                                                                      ClusterTopology clusterTopology);

    /**
     * Get agent server to primary segments excluding master segment pairs
     *
     * @param agentServers   agent servers
     * @param clusterTopology cluster topology
     * @return List of pairs: agent server -> segments
     */
    List<Pair<AgentServerStub, List<Segment>>> getAgentServerToPrimarySegmentsExceptMasterPairs(Collection<AgentServerStub> agentServers,
                                                                                             ClusterTopology clusterTopology);
}
