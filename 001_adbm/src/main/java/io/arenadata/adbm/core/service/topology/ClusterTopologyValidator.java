package io.arenadata.adbm.core.service.topology;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyVerificationResult;

/**
 * Service for validating cluster topologies
 */
public interface ClusterTopologyValidator {

    /**
     * Validate source and target topologies
     *
     * @param sourceClusterTopology     Information about source cluster
     * @param targetClusterTopology     Information about target cluster
     * @param selectedAgentServerInfo   Information about selected agent server
     * @param agentByRoleMaps           Agent service instances
     * @return validates result
     */
    ClusterTopologyValidationResult validate(ClusterTopology sourceClusterTopology,
                                             ClusterTopology targetClusterTopology,
                                             AgentServerStub selectedAgentServerInfo,
                                             AgentByRoleMaps agentByRoleMaps);

    /**
     * Validate cluster topology
     *
     * @param clusterTopology           Information about cluster
     * @param selectedAgentServerInfo   Information about selected agent server
     * @param agentByRoleMaps           Agent service instances
     * @return validates result
     */
    ClusterTopologyValidationResult validate(ClusterTopology clusterTopology,
                                             AgentServerStub selectedAgentServerInfo,
                                             AgentByRoleMaps agentByRoleMaps);

    /**
     * Verify source and target topologies
     *
     * @param sourceClusterTopology     Information about source cluster
     * @param targetClusterTopology     Information about target cluster
     * @return verification result
     */
    ClusterTopologyVerificationResult verify(ClusterTopology sourceClusterTopology,
                                             ClusterTopology targetClusterTopology);

    /**
     * Validate target topology
     *
     * @param sourceClusterTopology     Information about source cluster
     * @param targetClusterTopology     Information about target cluster
     * @param selectedAgentServerInfo   Information about selected agent server
     * @param agentByRoleMaps           Agent service instances
     * @return validates result
     */
    ClusterTopologyValidationResult validateTargetTopology(ClusterTopology sourceClusterTopology,
                                                           ClusterTopology targetClusterTopology,
                                                           AgentServerStub selectedAgentServerInfo,
                                                           AgentByRoleMaps agentByRoleMaps);
}
