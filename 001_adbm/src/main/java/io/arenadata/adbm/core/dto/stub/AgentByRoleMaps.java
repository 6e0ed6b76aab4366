/*
 * Indexes agent stubs by cluster id and then by role, and fetches a cluster's dispatcher, standby
 * or executors; missing clusters or roles fall back to empty maps and sets instead of null.
 */
package io.arenadata.adbm.core.dto.stub;

import io.arenadata.adbm.common.model.role.AgentRole;

import java.beans.Transient;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import lombok.Data;

@Data
public class AgentByRoleMaps {
    private final Map<Integer, Map<AgentRole, Set<AgentServerStub>>> agentsByClusterId = new HashMap<>();

    @Transient
    public AgentServerStub getDispatcher(int clusterId) {
        // findAny returns an arbitrary member if several dispatchers are registered; an absent
        // cluster or empty set throws.
        return agentsByClusterId.getOrDefault(clusterId, Map.of())
                .getOrDefault(AgentRole.DISPATCHER, Set.of())
                .stream()
                .findAny()
                .orElseThrow(() -> new RuntimeException(String.format("No dispatcher found for cluster %d", clusterId)));
    }

    @Transient
    public AgentServerStub getStandby(int clusterId) {
        return agentsByClusterId.getOrDefault(clusterId, Map.of())
                .getOrDefault(AgentRole.STANDBY, Set.of())
                .stream()
                .findAny()
                .orElseThrow(() -> new RuntimeException(String.format("No standby dispatcher found for cluster %d", clusterId)));
    }

    /**
     * Returns the stored set itself, or an immutable empty set, never throwing.
     */
    @Transient
    public Collection<AgentServerStub> getExecutors(int clusterId) {
        return agentsByClusterId.getOrDefault(clusterId, Map.of())
                .getOrDefault(AgentRole.EXECUTOR, Set.of());
    }
}
