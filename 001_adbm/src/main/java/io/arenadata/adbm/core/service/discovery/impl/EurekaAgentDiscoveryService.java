/*
 * Answers agent and server lookups from the Eureka client's local registry copy. Agent queries
 * read the instances of the application named by agent.adbm.app-name and keep the UP ones. They
 * then select by the SERVER_ROLES metadata string and by cluster name or GUID, and build an
 * AgentServerStub from each survivor's metadata. Role checks are substring tests on that metadata
 * string. refreshCache forces the client to re-fetch the registry, which the proxy service in
 * front of this bean uses to recover from stale results.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import com.netflix.appinfo.InstanceInfo;
import com.netflix.discovery.DiscoveryClient;
import com.netflix.discovery.EurekaClient;
import com.netflix.discovery.shared.Application;

import io.arenadata.adbm.common.model.instance.InstanceMetadataType;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;

import java.lang.reflect.Method;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import lombok.SneakyThrows;
import org.springframework.aop.framework.Advised;
import org.springframework.aop.support.AopUtils;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service("eurekaAgentDiscoveryService")
public class EurekaAgentDiscoveryService implements AgentDiscoveryService {

    private final EurekaClient eurekaClient;
    /**
     * Eureka application names with defaults; each query reads exactly one of them.
     */
    private final String adbmAgentApplicationName;
    private final String adpgcAgentApplicationName;
    private final String adbcApplicationName;

    public EurekaAgentDiscoveryService(EurekaClient eurekaClient,
                                       @Value("${agent.adbm.app-name:ADBM AGENT}") String adbmAgentApplicationName,
                                       @Value("${agent.adpgc.app-name:ADPGC-AGENT}") String adpgcAgentApplicationName,
                                       @Value("${adbc.app-name:ADCC UI SERVER}") String adbcApplicationName) {
        this.eurekaClient = eurekaClient;
        this.adbmAgentApplicationName = adbmAgentApplicationName;
        this.adpgcAgentApplicationName = adpgcAgentApplicationName;
        this.adbcApplicationName = adbcApplicationName;
    }

    @Override
    public Collection<AgentServerStub> findDispatchers(String clusterSearch, boolean searchByGuid) {
        // Sorting by instance id gives an order independent of registry order, so findDispatcher
        // below picks the same dispatcher among several while the set is unchanged.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.DISPATCHER))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .sorted(Comparator.comparing(InstanceInfo::getId))
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    @Override
    public Optional<AgentServerStub> findDispatcher(String clusterSearch, boolean searchByGuid) {
        // Same filter and order as findDispatchers; the lowest id wins, e.g. ids a-2 and a-1 yield
        // a-1.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.DISPATCHER))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .sorted(Comparator.comparing(InstanceInfo::getId))
                .map(this::createAgentServerStub)
                .findFirst();
    }

    @Override
    public Collection<AgentServerStub> findAllExecutors(String clusterSearch, Set<String> executorsHosts, boolean searchByGuid) {
        // No sorting here, so the order follows the registry.
        return getAgentServers(instanceInfo -> filterRoles(instanceInfo, AgentRole.EXECUTOR))
                .stream()
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    /**
     * Missing SERVER_ROLES metadata counts as not having the role; otherwise this is a substring
     * match on the raw string.
     */
    private Boolean filterRoles(InstanceInfo instanceInfo, AgentRole agentRole) {
        return Optional.ofNullable(instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue()))
                .map(roles -> roles.contains(agentRole.name()))
                .orElse(false);
    }

    @Override
    public Collection<AgentServerStub> findAll(boolean includeOrphanAsDispatcher) {
        // Empty list when the application is not registered; otherwise getAgentServerStubs applies
        // its all-or-nothing rule.
        return Optional.ofNullable(eurekaClient.getApplication(adbmAgentApplicationName))
                .map(app -> getAgentServerStubs(app, includeOrphanAsDispatcher))
                .orElse(Collections.emptyList());
    }

    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(String
                                                                                                                     clusterSearch, Set<String> executorsHostsForCheck, boolean searchByGuid) {
        // The EnumMap keeps keys in AgentRole order and holds only roles found on at least one
        // matching instance; the proxy reads an absent key as that role not found.
        Map<AgentRole, Set<AgentServerStub>> result = new EnumMap<>(AgentRole.class);
        Application app = eurekaClient.getApplication(adbmAgentApplicationName);
        if (app == null) {
            return result;
        }

        app.getInstances().stream()
                .filter(it -> it.getStatus() == InstanceInfo.InstanceStatus.UP)
                .filter(getClusterSearchPredicate(clusterSearch, searchByGuid))
                .forEach(instanceInfo -> {
                    AgentServerStub agentServerStub = createAgentServerStub(instanceInfo);
                    String roles = instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue());

                    // An instance whose roles string names several roles is added to each of those
                    // sets, so one stub can appear under both DISPATCHER and EXECUTOR.
                    for (AgentRole role : AgentRole.values()) {
                        if (roles.contains(role.name())) {
                            result.computeIfAbsent(role, ignored -> new HashSet<>()).add(agentServerStub);
                        }
                    }
                });

        return result;
    }

    private Collection<AgentServerStub> getAgentServerStubs(Application app, boolean includeOrphanAsDispatcher) {
        Collection<InstanceInfo> upInstancesInfo = app.getInstances().stream()
                .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                .collect(Collectors.toList());
        // When includeOrphanAsDispatcher is set, an ORPHAN instance also satisfies the dispatcher
        // requirement.
        boolean hasDispatchers = upInstancesInfo.stream()
                .anyMatch(instanceInfo -> Optional.ofNullable(instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue()))
                        .map(roles -> roles.contains(AgentRole.DISPATCHER.name()) || (includeOrphanAsDispatcher && roles.contains(AgentRole.ORPHAN.name())))
                        .orElse(false));
        boolean hasExecutors = upInstancesInfo.stream()
                .anyMatch(instanceInfo -> Optional.ofNullable(instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue()))
                        .map(roles -> roles.contains(AgentRole.EXECUTOR.name()))
                        .orElse(false));
        // Agents are returned only when at least one dispatcher and one executor are up
        if (hasDispatchers && hasExecutors) {
            // Every UP instance is returned, not just dispatchers and executors; collecting to a
            // set drops stubs that compare equal.
            return upInstancesInfo.stream()
                    .map(this::createAgentServerStub)
                    .collect(Collectors.toSet());
        } else {
            return Collections.emptyList();
        }
    }

    @Override
    public Collection<AgentServerStub> findByRoles(String clusterSearch, Set<AgentRole> filterRoles, boolean searchByGuid) {
        // Built once and reused for every instance tested below.
        Predicate<InstanceInfo> clusterSearchPredicate = getClusterSearchPredicate(clusterSearch, searchByGuid);
        // An instance qualifies when it matches the cluster and its roles string contains any one
        // requested role; getAgentServers then keeps only UP instances.
        return getAgentServers(instanceInfo -> clusterSearchPredicate.test(instanceInfo) &&
                filterRoles.stream().anyMatch(role ->
                        instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue())
                                .contains(role.name())))
                .stream()
                .map(this::createAgentServerStub)
                .collect(Collectors.toList());
    }

    @SneakyThrows
    @Override
    public void refreshCache() {
        // refreshRegistry is not public, so it is invoked reflectively on the unproxied client
        Object discoveryClient = eurekaClient;
        if (AopUtils.isAopProxy(discoveryClient)) {
            // A Spring proxy is not itself a DiscoveryClient, so the reflective call needs the
            // target object behind it.
            discoveryClient = ((Advised) discoveryClient).getTargetSource().getTarget();
        }

        Method refreshRegistryMethod = DiscoveryClient.class.getDeclaredMethod("refreshRegistry");
        // AopUtils makes the method accessible before invoking it and rethrows the exception
        // raised inside refreshRegistry instead of the reflection wrapper.
        AopUtils.invokeJoinpointUsingReflection(discoveryClient, refreshRegistryMethod, new Object[0]);
    }

    @Override
    public Optional<InstanceInfo> getADBControlServer() {
        // Returns the first UP instance in registry order. Empty when the application is not
        // registered or has no UP instance.
        return Optional.ofNullable(eurekaClient.getApplication(adbcApplicationName))
                .flatMap(app -> app.getInstances().stream()
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                        .findFirst());
    }

    @Override
    public Collection<AgentServerStub> getAdpgcAgents(Predicate<InstanceInfo> predicate) {
        // A null predicate accepts every instance. Unlike the agent lookups, no status filter is
        // applied here, yet createAgentServerStub still marks each stub UP.
        Predicate<InstanceInfo> check = predicate == null ? instanceInfo -> true : predicate;
        return Optional.ofNullable(eurekaClient.getApplication(adpgcAgentApplicationName))
                .map(app -> app.getInstances().stream()
                        .filter(check)
                        .map(this::createAgentServerStub)
                        .collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

    private List<InstanceInfo> getAgentServers(Predicate<InstanceInfo> predicate) {
        Predicate<InstanceInfo> check = predicate == null ? instanceInfo -> true : predicate;
        // The caller's predicate runs first, then the UP check; an unregistered application yields
        // an empty list.
        return Optional.ofNullable(eurekaClient.getApplication(adbmAgentApplicationName))
                .map(app -> app.getInstances().stream()
                        .filter(check)
                        .filter(instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                        .collect(Collectors.toList()))
                .orElse(Collections.emptyList());
    }

    /**
     * The mode picks the metadata key, and values compare case-insensitively: searching "Prod" by
     * name matches CLUSTER_NAME "prod". An instance without that key never matches, nor does a
     * null clusterSearch.
     */
    private static Predicate<InstanceInfo> getClusterSearchPredicate(String clusterSearch, boolean searchByGuid) {
        String key = searchByGuid ? InstanceMetadataType.CLUSTER_GUID.getValue() : InstanceMetadataType.CLUSTER_NAME.getValue();
        return it -> it.getMetadata().containsKey(key) && it.getMetadata().get(key).equalsIgnoreCase(clusterSearch);
    }

    /**
     * The first argument is the Eureka-registered host name, while the third is the HOST_NAME
     * metadata value, so the two can differ. Status is fixed to UP whatever the instance's Eureka
     * status is.
     */
    private AgentServerStub createAgentServerStub(InstanceInfo instanceInfo) {
        String host = instanceInfo.getHostName();
        // Integer.parseInt throws NumberFormatException when GRPC_PORT is absent or not numeric,
        // which fails the whole calling stream.
        int grpcPort = Integer.parseInt(instanceInfo.getMetadata().get(InstanceMetadataType.GRPC_PORT.getValue()));
        return new AgentServerStub(
                host,
                grpcPort,
                instanceInfo.getMetadata().get(InstanceMetadataType.HOST_NAME.getValue()),
                InstanceStatus.UP,
                instanceInfo.getMetadata().get(InstanceMetadataType.CLUSTER_NAME.getValue()),
                instanceInfo.getMetadata().get(InstanceMetadataType.CLUSTER_GUID.getValue()),
                instanceInfo.getMetadata().get(InstanceMetadataType.VERSION.getValue()),
                instanceInfo.getMetadata().get(InstanceMetadataType.CLUSTER_VERSION.getValue()),
                instanceInfo.getMetadata().get(InstanceMetadataType.PGBACKREST_VERSION.getValue()),
                getServerRole(instanceInfo)
        );
    }

    /**
     * DISPATCHER is checked before STANDBY, so an instance listing both gets "p"; any other roles,
     * or none, give null.
     */
    private String getServerRole(InstanceInfo instanceInfo) {
        String serverRoles = instanceInfo.getMetadata().get(InstanceMetadataType.SERVER_ROLES.getValue());
        if (serverRoles == null) {
            return null;
        }

        if (serverRoles.contains(AgentRole.DISPATCHER.name())) {
            return "p";
        }

        if (serverRoles.contains(AgentRole.STANDBY.name())) {
            return "m";
        }

        return null;
    }
}
