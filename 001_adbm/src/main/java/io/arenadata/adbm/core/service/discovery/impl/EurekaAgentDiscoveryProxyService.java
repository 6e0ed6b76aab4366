/*
 * Wraps agent lookups with a refresh-and-recheck step. Each lookup first asks the delegate. When
 * the answer is empty, or misses requested executor hosts, it forces a registry refresh, asks once
 * more and throws if the result is still short. The class is marked @Retryable, so Spring Retry
 * may re-invoke a method that throws, with attempts and delay taken from the
 * spring.retry.eureka-client properties, and each new attempt reads the refreshed registry. Being
 * @Primary, this bean is what plain AgentDiscoveryService injection receives, while the refresh,
 * control-server and ADPGC methods pass straight through.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.AgentDispatcherIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentsNotFoundException;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.context.annotation.Primary;
import org.springframework.retry.annotation.Backoff;
import org.springframework.retry.annotation.Retryable;
import org.springframework.stereotype.Service;

@Primary
@Service("eurekaAgentDiscoveryProxyService")
@Retryable(maxAttemptsExpression = "${spring.retry.eureka-client.maxAttempts}",
        backoff = @Backoff(delayExpression = "${spring.retry.eureka-client.delay}"))
public class EurekaAgentDiscoveryProxyService implements AgentDiscoveryService {

    private static final Logger log = LoggerFactory.getLogger(EurekaAgentDiscoveryProxyService.class);

    private final AgentDiscoveryService agentDiscoveryService;

    public EurekaAgentDiscoveryProxyService(@Qualifier("eurekaAgentDiscoveryService")
                                                    AgentDiscoveryService agentDiscoveryService) {
        this.agentDiscoveryService = agentDiscoveryService;
    }

    @Override
    public Optional<AgentServerStub> findDispatcher(String clusterSearch, boolean searchByGuid) {
        // A first empty result may only mean the client's local registry copy is stale, so the
        // registry is refreshed once and queried again before failing.
        Optional<AgentServerStub> dispatcher = agentDiscoveryService.findDispatcher(clusterSearch, searchByGuid);
        if (dispatcher.isEmpty()) {
            agentDiscoveryService.refreshCache();
            dispatcher = agentDiscoveryService.findDispatcher(clusterSearch, searchByGuid);
            if (dispatcher.isEmpty()) {
                // Thrown only after the refreshed lookup is also empty; the retry policy may then
                // repeat the whole method.
                throw new AgentDispatcherIsNotAvailableException(clusterSearch);
            } else {
                return dispatcher;
            }
        }
        return dispatcher;
    }

    @Override
    public Collection<AgentServerStub> findDispatchers(String clusterSearch, boolean searchByGuid) {
        Collection<AgentServerStub> dispatchers = agentDiscoveryService.findDispatchers(clusterSearch, searchByGuid);
        if (dispatchers.isEmpty()) {
            agentDiscoveryService.refreshCache();
            dispatchers = agentDiscoveryService.findDispatchers(clusterSearch, searchByGuid);
            if (dispatchers.isEmpty()) {
                // An empty collection is never returned from here: callers get at least one
                // dispatcher or this exception.
                throw new AgentDispatcherIsNotAvailableException(clusterSearch);
            }
        }
        return dispatchers;
    }

    @Override
    public Collection<AgentServerStub> findAllExecutors(String clusterSearch, Set<String> executorsHosts, boolean searchByGuid) {
        Collection<AgentServerStub> agents = agentDiscoveryService.findAllExecutors(clusterSearch, executorsHosts, searchByGuid);
        // Success means every requested host name is among the returned agents; extra agents
        // beyond those hosts are allowed.
        if (notAllExecutorHostsFound(executorsHosts, agents)) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findAllExecutors(clusterSearch, executorsHosts, searchByGuid);
            if (notAllExecutorHostsFound(executorsHosts, agents)) {
                // The exception reports only EXECUTOR as the missing role, whatever hosts were
                // absent.
                throw new AgentsNotFoundException(clusterSearch, Set.of(AgentRole.EXECUTOR));
            }
        }
        return agents;
    }

    /**
     * Returns true when the lookup falls short. A null agents collection always counts as short;
     * with no expected hosts, only an empty collection does. Otherwise it is the set difference of
     * expected minus found host names: expected {h1, h2} and found {h1, h3} leaves {h2}, so true.
     */
    private boolean notAllExecutorHostsFound(Set<String> executorsHosts, Collection<AgentServerStub> agents) {
        if (agents == null) {
            log.warn("Checking that all executor hosts are found: agents list is null");
            return true;
        } else {
            if (executorsHosts == null || executorsHosts.isEmpty()) {
                log.warn("Checking that all executor hosts are found: executors hosts list is empty");
                // With no specific hosts to look for, any executor at all is enough.
                return agents.isEmpty();
            } else {
                Set<String> foundHosts = agents.stream().map(AgentServerStub::getHostName).collect(Collectors.toSet());
                HashSet<String> missingHosts = new HashSet<>(executorsHosts);
                missingHosts.removeAll(foundHosts);
                if (!missingHosts.isEmpty()) {
                    log.warn("Checking that all executor hosts are found: some executor hosts [{}] are not found among agent hosts [{}]", missingHosts, foundHosts);
                    return true;
                }
                return false;
            }
        }
    }

    @Override
    public Collection<AgentServerStub> findAll(boolean skipCheckDispatcher) {
        // The flag is passed unchanged; the delegate reads it as whether ORPHAN instances may
        // satisfy the dispatcher requirement.
        Collection<AgentServerStub> agents = agentDiscoveryService.findAll(skipCheckDispatcher);
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findAll(skipCheckDispatcher);
            if (agents.isEmpty()) {
                throw new IllegalStateException("Dispatchers and executors agents not found");
            }
        }
        return agents;
    }

    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(String clusterSearch, Set<String> executorsHostsForCheck, boolean searchByGuid) {
        Map<AgentRole, Set<AgentServerStub>> agents = agentDiscoveryService.getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(clusterSearch, executorsHostsForCheck, searchByGuid);
        // An empty map means no UP instance matched the cluster or the application is not
        // registered. The refresh comes before the throw so that a retried attempt reads the new
        // registry; there is no second lookup inside this call.
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            throw new IllegalStateException(String.format("Cluster '%s' is not reachable", clusterSearch));
        }
        // Missing roles are collected before throwing so the exception names dispatcher and
        // executor together when both are absent.
        Set<AgentRole> agentRolesNotFound = new HashSet<>();
        if (!agents.containsKey(AgentRole.DISPATCHER)) {
            agentDiscoveryService.refreshCache();
            agentRolesNotFound.add(AgentRole.DISPATCHER);
        }
        // agents.get returns null when no executor matched, which notAllExecutorHostsFound counts
        // as missing.
        if (notAllExecutorHostsFound(executorsHostsForCheck, agents.get(AgentRole.EXECUTOR))) {
            agentDiscoveryService.refreshCache();
            agentRolesNotFound.add(AgentRole.EXECUTOR);
        }
        if (!agentRolesNotFound.isEmpty()) {
            throw new AgentsNotFoundException(clusterSearch, agentRolesNotFound);
        }
        return agents;
    }

    @Override
    public Collection<AgentServerStub> findByRoles(String clusterSearch, Set<AgentRole> filterRoles, boolean searchByGuid) {
        Collection<AgentServerStub> agents = agentDiscoveryService.findByRoles(clusterSearch, filterRoles, searchByGuid);
        if (agents.isEmpty()) {
            agentDiscoveryService.refreshCache();
            agents = agentDiscoveryService.findByRoles(clusterSearch, filterRoles, searchByGuid);
            if (agents.isEmpty()) {
                // An empty filterRoles set always ends here, because the delegate matches no
                // instance when no role is requested.
                throw new IllegalStateException(String.format("Agents for actualization roles %s not found for cluster: %s", filterRoles, clusterSearch));
            }
        }
        return agents;
    }

    @Override
    public void refreshCache() {
        agentDiscoveryService.refreshCache();
    }

    @Override
    public Optional<InstanceInfo> getADBControlServer() {
        // These two lookups get no refresh or emptiness check; an empty result reaches the caller
        // as is.
        return agentDiscoveryService.getADBControlServer();
    }

    @Override
    public Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> predicate) {
        return agentDiscoveryService.getAdpgcAgents(predicate);
    }
}
