/*
 * Cluster-id based access to agents. It covers the active or all dispatchers, every agent, agents
 * due for version actualization, and agents grouped by role. The role map is either computed with
 * retry or cached on an exchange header. Adpg agents can be fetched as a list, as any single one,
 * or with the one on a given leader host preferred.
 */
package io.arenadata.adbm.core.service.discovery;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.Collection;
import java.util.Map;
import java.util.Set;

public interface AgentProvider {
    AgentServerStub getActiveDispatcher(int clusterId);

    Collection<AgentServerStub> getDispatchers(int clusterId);

    Collection<AgentServerStub> getAll(int clusterId, boolean skipCheckDispatcher);

    Collection<AgentServerStub> getAgentsForActualization(int clusterId);

    AgentByRoleMaps getAgentByRoleMap(ExchangeProcessor exchangeProcessor, int clusterId);

    Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRoleMapWithRetry(
            int clusterId, boolean tryToFindDispatcherByClusterTopology);

    AgentServerStub getAnyAdpgAgent(int clusterId);

    Collection<AgentServerStub> getAllAdpgAgent(int clusterId);

    AgentServerStub getAnyAdpgAgentLeaderPreferred(int clusterId, String leaderHostName);
}
