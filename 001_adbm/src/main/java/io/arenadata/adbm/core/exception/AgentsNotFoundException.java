/*
 * IllegalStateException subtype naming the agent roles missing for a cluster, and keeping that
 * role set so a handler can read it back.
 */
package io.arenadata.adbm.core.exception;

import io.arenadata.adbm.common.model.role.AgentRole;

import java.util.Set;

public class AgentsNotFoundException extends IllegalStateException {

    private final Set<AgentRole> agentRoles;

    public AgentsNotFoundException(String clusterName, Set<AgentRole> agentRoles) {
        // agentRoles must be non-null, because toString is called on it directly.
        super(String.format("Agent with roles %s not found for cluster: %s.", agentRoles.toString(), clusterName));
        this.agentRoles = agentRoles;
    }

    public Set<AgentRole> getAgentRoles() {
        return agentRoles;
    }
}
