/*
 * Lookup contract for agent servers. Most queries take a cluster key and a byGuid flag: callers
 * pass the cluster GUID string with true, or the cluster name with false. The other queries cover
 * cache refresh, the control-server instance, and adpgc agents selected by a predicate over
 * registry instance records.
 */
package io.arenadata.adbm.core.service.discovery;

import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;

import java.util.Collection;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;

public interface AgentDiscoveryService {
    Optional<AgentServerStub> findDispatcher(String clusterKey, boolean byGuid);

    Collection<AgentServerStub> findDispatchers(String clusterKey, boolean byGuid);

    Collection<AgentServerStub> findAllExecutors(String clusterKey, Set<String> executorsHosts, boolean byGuid);

    Collection<AgentServerStub> findAll(boolean skipCheckDispatcher);

    /**
     * Returns agents grouped by role for one cluster, checking that a dispatcher and executors on
     * the given hosts are present; callers catch AgentsNotFoundException from this call.
     */
    Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(
            String clusterKey, Set<String> executorsHosts, boolean byGuid);

    Collection<AgentServerStub> findByRoles(String clusterKey, Set<AgentRole> roles, boolean byGuid);

    void refreshCache();

    Optional<InstanceInfo> getADBControlServer();

    Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> filter);
}
