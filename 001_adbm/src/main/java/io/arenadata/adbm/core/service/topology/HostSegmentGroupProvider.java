package io.arenadata.adbm.core.service.topology;

import ADBM.agent.AdbSegmentConfiguration;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.List;
import java.util.Map;

/**
 * Provides a segment group by host
 */
public interface HostSegmentGroupProvider {

    /**
     * Get a segment group map by host
     *
     * @param selectedAgentServerInfo   Information about selected agent server
     * @return A map, where the key - host, the value - segment group
     */
    Map<String, List<AdbSegmentConfiguration>> getHostSegmentConfigMap(AgentServerStub selectedAgentServerInfo);
}
