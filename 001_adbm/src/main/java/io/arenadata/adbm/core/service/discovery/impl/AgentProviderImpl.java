/*
 * Resolves a cluster id into its agents by loading the cluster entity and querying discovery by
 * cluster GUID when the entity has one, otherwise by cluster name. Role-checked lookups go first
 * to the proxy discovery bean. When it reports missing roles, the plain bean is queried and the
 * absent dispatcher or executor entries are filled with orphan agents on hosts taken from the
 * cluster topology. That topology is the active one, or the one saved with the last successful
 * backup. Agents fetched for actualization are version-checked, which rewrites the cluster's
 * unsupported-version issues and throws if any remain.
 */
package io.arenadata.adbm.core.service.discovery.impl;

import ADBM.agent.CommandType;

import com.netflix.appinfo.InstanceInfo;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.ClusterVersionPatterns;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.api.common.exception.ClusterIssueException;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.ActiveClusterTopologyNotFoundException;
import io.arenadata.adbm.core.exception.AgentOnMasterHostIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentsNotFoundException;
import io.arenadata.adbm.core.exception.TopologyForClusterNotFoundException;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.discovery.AgentDiscoveryService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.ComponentName;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.vertx.core.json.JsonObject;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.function.Predicate;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.common.model.role.AgentRole.DISPATCHER;
import static io.arenadata.adbm.common.model.role.AgentRole.EXECUTOR;
import static io.arenadata.adbm.common.model.role.AgentRole.ORPHAN;
import static io.arenadata.adbm.common.model.role.AgentRole.STANDBY;
import static io.arenadata.adbm.core.service.VersionService.checkVersion;
import static java.util.Objects.nonNull;

@Component
public class AgentProviderImpl implements AgentProvider {
    private final static Logger log = LoggerFactory.getLogger(AgentProviderImpl.class);

    /**
     * Plain discovery bean; used for direct lookups and as the fallback source of the role map
     * when the proxy bean reports missing roles.
     */
    private final AgentDiscoveryService agentDiscoveryService;
    /**
     * Proxy discovery bean; asked first for the role map and searched for orphan agents to adopt.
     */
    private final AgentDiscoveryService agentDiscoveryProxyService;
    private final DatabaseInfoService databaseInfoService;
    private final ClusterService clusterService;
    private final ActionService actionService;
    private final BackupService backupService;
    private final VersionService versionService;

    public AgentProviderImpl(@Qualifier("eurekaAgentDiscoveryService") AgentDiscoveryService agentDiscoveryService,
                             @Qualifier("eurekaAgentDiscoveryProxyService") AgentDiscoveryService agentDiscoveryProxyService,
                             DatabaseInfoService databaseInfoService,
                             ClusterService clusterService,
                             ActionService actionService,
                             BackupService backupService,
                             VersionService versionService) {
        this.agentDiscoveryService = agentDiscoveryService;
        this.agentDiscoveryProxyService = agentDiscoveryProxyService;
        this.databaseInfoService = databaseInfoService;
        this.clusterService = clusterService;
        this.actionService = actionService;
        this.backupService = backupService;
        this.versionService = versionService;
    }

    /**
     * Returns the cluster's ORPHAN or EXECUTOR agents whose host name is in executorsHosts,
     * compared case-sensitively; an empty host set yields an empty list.
     */
    private List<AgentServerStub> tryToAdoptOrphansAsExecutors(ClusterEntity cluster,
                                                               AgentDiscoveryService discoveryService,
                                                               Set<String> executorsHosts) {
        Collection<AgentServerStub> agents;
        if (cluster.getGuid() != null) {
            agents = discoveryService.findByRoles(cluster.getGuid().toString(),
                    Set.of(ORPHAN, EXECUTOR), true);
        } else {
            agents = discoveryService.findByRoles(cluster.getName(),
                    Set.of(ORPHAN, EXECUTOR), false);
        }
        return agents.stream().filter(it -> executorsHosts.contains(it.getHostName())).collect(Collectors.toList());
    }

    /**
     * Returns the cluster's ORPHAN or DISPATCHER agents on the master host, compared
     * case-insensitively. The master host is resolved before discovery is queried, so a missing
     * topology or master segment throws before any lookup.
     */
    private List<AgentServerStub> tryToAdoptOrphansAsDispatcher(ClusterEntity cluster,
                                                                AgentDiscoveryService discoveryService) {
        String dispatcherHost = getMasterDispatcherHost(cluster.getId());
        Collection<AgentServerStub> agents;
        if (cluster.getGuid() != null) {
            agents = discoveryService.findByRoles(cluster.getGuid().toString(),
                    Set.of(ORPHAN, DISPATCHER), true);
        } else {
            agents = discoveryService.findByRoles(cluster.getName(),
                    Set.of(ORPHAN, DISPATCHER), false);
        }
        return agents.stream()
                .filter(it -> it.getHostName().equalsIgnoreCase(dispatcherHost))
                .collect(Collectors.toList());
    }

    /**
     * Scans every segment of every host configuration for the master; with several matches findAny
     * may return any of them. Throws TopologyForClusterNotFoundException when no topology exists,
     * and IllegalStateException when no segment matches.
     */
    private String getMasterDispatcherHost(int clusterId) {
        final ClusterTopology topology = getClusterTopology(clusterId)
                .orElseThrow(() -> new TopologyForClusterNotFoundException(clusterId));
        return topology.getSegmentHostConfigurations().stream()
                .flatMap(hsc -> hsc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(sc -> -1 == sc.getSegmentId() && sc.isPrimary())
                .map(SegmentConfiguration::getHost)
                .findAny()
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Failed to find master segment host for clusterId %d", clusterId))
                );
    }

    /**
     * Collects the host of every segment, the master included, into a set so that a host carrying
     * several segments appears once. Yields an empty set instead of throwing when no topology is
     * found.
     */
    private Set<String> getExecutorsHosts(int clusterId) {
        final Optional<ClusterTopology> topology = getClusterTopology(clusterId);
        return topology.map(it -> it.getSegmentHostConfigurations().stream()
                .flatMap(hsc -> hsc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .map(SegmentConfiguration::getHost)
                .collect(Collectors.toUnmodifiableSet()))
                .orElse(Set.of());
    }

    /**
     * Falls back to the last successful backup only on ActiveClusterTopologyNotFoundException;
     * other exceptions propagate. The backup's topology JSON string is mapped onto
     * ClusterTopology. The result is empty when no backup is returned.
     */
    private Optional<ClusterTopology> getClusterTopology(int clusterId) {
        try {
            return Optional.of(actionService.getActiveClusterTopology(clusterId).getClusterTopology());
        } catch (ActiveClusterTopologyNotFoundException e) {
            return Optional.ofNullable(backupService.getLastSuccessfulBackup(clusterId))
                    .map(backup -> new JsonObject(backup.getTopology()).mapTo(ClusterTopology.class));
        }
    }

    /**
     * Probes the dispatchers in discovery order, calling databaseInfoService with an SQL command
     * for each until one gives a non-null answer, and returns that one. Throws
     * AgentOnMasterHostIsNotAvailableException naming the cluster when none answers, including
     * when no dispatcher is registered.
     */
    @Override
    public AgentServerStub getActiveDispatcher(int clusterId) {
        ClusterEntity cluster = clusterService.getActive(clusterId);
        Collection<AgentServerStub> dispatchers;
        if (cluster.getGuid() != null) {
            dispatchers = agentDiscoveryService.findDispatchers(cluster.getGuid().toString(), true);
        } else {
            dispatchers = agentDiscoveryService.findDispatchers(cluster.getName(), false);
        }
        return dispatchers.stream()
                .filter(dispatcher -> Objects.nonNull(
                        databaseInfoService.get(dispatcher, clusterId, CommandType.SQL)
                ))
                .findFirst()
                .orElseThrow(() -> new AgentOnMasterHostIsNotAvailableException(cluster.getName()));
    }

    /**
     * Returns the registered dispatchers as discovery reports them, without the responsiveness
     * probe that getActiveDispatcher applies.
     */
    @Override
    public Collection<AgentServerStub> getDispatchers(int clusterId) {
        ClusterEntity cluster = clusterService.getActive(clusterId);

        if (cluster.getGuid() != null) {
            return agentDiscoveryService.findDispatchers(cluster.getGuid().toString(), true);
        }
        return agentDiscoveryService.findDispatchers(cluster.getName(), false);
    }

    /**
     * Fetches every known agent once, passing skipCheckDispatcher through, and keeps those of this
     * cluster. The match is case-insensitive, on GUID when the cluster has one and on name
     * otherwise.
     */
    @Override
    public Collection<AgentServerStub> getAll(int clusterId, boolean skipCheckDispatcher) {
        ClusterEntity cluster = clusterService.getActive(clusterId);
        final Predicate<AgentServerStub> agentServerStubPredicate;
        if (cluster.getGuid() != null) {
            // The cluster's GUID string is the receiver here, so an agent without a cluster GUID
            // fails the match instead of being compared.
            agentServerStubPredicate = agentServerStub -> cluster.getGuid().toString()
                    .equalsIgnoreCase(agentServerStub.getClusterGuid());
        } else {
            agentServerStubPredicate = agentServerStub -> agentServerStub.getClusterName()
                    .equalsIgnoreCase(cluster.getName());
        }
        return agentDiscoveryService.findAll(skipCheckDispatcher).stream()
                .filter(agentServerStubPredicate)
                .collect(Collectors.toList());
    }

    /**
     * Fetches DISPATCHER, STANDBY and ORPHAN agents and checks their versions against the cluster
     * type before returning them. A ClusterIssueException thrown by the check means the agents are
     * never returned.
     */
    @Override
    public Collection<AgentServerStub> getAgentsForActualization(int clusterId) {
        ClusterEntity cluster = clusterService.getActive(clusterId);

        Collection<AgentServerStub> result;
        if (cluster.getGuid() != null) {
            result = agentDiscoveryService.findByRoles(cluster.getGuid().toString(),
                    Set.of(DISPATCHER, STANDBY, ORPHAN), true);
        } else {
            result = agentDiscoveryService.findByRoles(cluster.getName(),
                    Set.of(DISPATCHER, STANDBY, ORPHAN), false);
        }
        checkVersions(result, clusterId, cluster.getType());
        return result;
    }

    /**
     * Memoizes the role map per cluster id on the exchange, so later calls in the same exchange
     * skip discovery. An entry that is already cached is reused as is and never refreshed. The
     * topology fallback flag is read from a header and defaults to false.
     */
    @Override
    public AgentByRoleMaps getAgentByRoleMap(ExchangeProcessor exchangeProcessor, int clusterId) {
        boolean tryToFindDispatcherByClusterTopology =
                exchangeProcessor.getNullableHeader(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY)
                        .orElse(false);

        AgentByRoleMaps agentByRoleMaps = exchangeProcessor.getNullableHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS)
                .orElseGet(AgentByRoleMaps::new);

        if (!agentByRoleMaps.getAgentsByClusterId().containsKey(clusterId)) {
            agentByRoleMaps.getAgentsByClusterId().put(clusterId,
                    getAllAgentsByRoleMapWithRetry(clusterId, tryToFindDispatcherByClusterTopology));
        }

        // Written back on every call so that a newly created AgentByRoleMaps is stored on the
        // exchange for the next caller.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_BY_ROLE_MAPS, agentByRoleMaps);
        return agentByRoleMaps;
    }

    /**
     * Asks the proxy bean for the role-checked map. On AgentsNotFoundException, the plain bean's
     * map is patched with adopted orphans for each missing role. The executor hosts are computed
     * once, before the lookups, because both the presence check and executor adoption use them.
     */
    @Override
    public Map<AgentRole, Set<AgentServerStub>> getAllAgentsByRoleMapWithRetry(int clusterId,
                                                                               boolean tryToFindDispatcherByClusterTopology) {
        ClusterEntity cluster = clusterService.getActive(clusterId);
        final Set<String> executorsHostsForCheck = getExecutorsHosts(clusterId);
        try {
            if (nonNull(cluster.getGuid())) {
                return agentDiscoveryProxyService
                        .getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(cluster.getGuid().toString(),
                                executorsHostsForCheck, true);
            }
            return agentDiscoveryProxyService
                    .getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(cluster.getName(),
                            executorsHostsForCheck, false);
        } catch (AgentsNotFoundException e) {
            // A missing dispatcher ends the lookup unless topology-based search was requested;
            // missing executors alone always go on to the fallback. For example, roles {EXECUTOR}
            // with the flag false continue, while roles {DISPATCHER} with the flag false rethrow.
            if (!tryToFindDispatcherByClusterTopology && e.getAgentRoles().contains(DISPATCHER)) {
                throw e;
            }
            // The fallback repeats the same presence check against the plain bean; anything it
            // throws leaves this catch block as is.
            Map<AgentRole, Set<AgentServerStub>> allWithRoles;
            if (nonNull(cluster.getGuid())) {
                allWithRoles = agentDiscoveryService
                        .getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(cluster.getGuid().toString(),
                                executorsHostsForCheck, true);
            } else {
                allWithRoles = agentDiscoveryService
                        .getAllAgentsByRolesWithCheckPresenceOfDispatcherAndExecutors(cluster.getName(),
                                executorsHostsForCheck, false);
            }
            // Dispatcher orphans are found through the proxy bean on the master host and replace
            // the fallback's DISPATCHER set. If none are found, the original exception is
            // rethrown.
            if (e.getAgentRoles().contains(DISPATCHER)) {
                List<AgentServerStub> dispatchers = tryToAdoptOrphansAsDispatcher(cluster, agentDiscoveryProxyService);
                if (dispatchers.isEmpty()) {
                    throw e;
                }
                allWithRoles.put(DISPATCHER, new HashSet<>(dispatchers));
            }
            // Executor orphans come from the segment hosts computed above and replace the EXECUTOR
            // set. If none are found, the original exception is rethrown.
            if (e.getAgentRoles().contains(EXECUTOR)) {
                List<AgentServerStub> executors = tryToAdoptOrphansAsExecutors(cluster, agentDiscoveryProxyService,
                        executorsHostsForCheck);
                if (executors.isEmpty()) {
                    throw e;
                }
                allWithRoles.put(EXECUTOR, new HashSet<>(executors));
            }
            return allWithRoles;
        }
    }

    /**
     * Checks versions as for an ADB cluster.
     */
    protected void checkVersions(Collection<AgentServerStub> stubs, int clusterId) {
        checkVersions(stubs, clusterId, ClusterType.ADB);
    }

    /**
     * Does nothing when stubs is null or empty, leaving the stored issues untouched. Otherwise it
     * builds the unsupported-version issues, stores them in place of the cluster's previous ones,
     * and throws when the list is not empty.
     */
    protected void checkVersions(Collection<AgentServerStub> stubs, int clusterId, ClusterType clusterType) {
        if (CollectionUtils.isEmpty(stubs)) {
            return;
        }
        // Records which components already have an issue, so that at most one issue per component
        // is produced across all stubs. Capacity equals the enum size with load factor 1, so the
        // map never resizes.
        Map<ComponentName, Boolean> componentHasIssues = new HashMap<>(ComponentName.values().length, 1);
        ClusterIssueRecord clusterIssue;

        // When no stub reports a cluster version, one cluster-level issue replaces the
        // per-component checks; a single stub with a version switches to the detailed path.
        boolean isOldVersion = stubs.stream().allMatch(stub -> stub.getClusterVersion() == null);

        List<ClusterIssueRecord> issues = new ArrayList<>();
        if (isOldVersion) {
            clusterIssue = new ClusterIssueRecord();
            clusterIssue.setId(clusterId);
            clusterIssue.setIssueType(ClusterIssueType.unsupported_version);
            clusterIssue.setComponent(ComponentName.cluster);
            clusterIssue.setDetails("unsupported version");
            issues.add(clusterIssue);
        } else {
            // Each stub that has a cluster version is checked against the component version rows
            // that the version service returns for that version and cluster type.
            issues = stubs.stream()
                    .filter(stub -> stub.getClusterVersion() != null)
                    .flatMap(stub -> {
                        return versionService.getComponentVersions(stub.getClusterVersion(), clusterType).stream()
                                .flatMap(cvr -> {
                                    ComponentName componentName = cvr.getComponentName();
                                    // The cluster component is parsed with the ADB pattern only
                                    // for ADB clusters, and with the internal pattern for other
                                    // types.
                                    Pattern pattern = switch (componentName) {
                                        case agent -> ClusterVersionPatterns.AGENT_PATTERN;
                                        case cluster -> clusterType == ClusterType.ADB
                                                ? ClusterVersionPatterns.ADB_PATTERN
                                                : ClusterVersionPatterns.INTERNAL_CLUSTER_VERSION_PATTERN;
                                        case pgbackrest -> ClusterVersionPatterns.PGBACKREST_PATTERN;
                                    };
                                    String realVersion = switch (componentName) {
                                        case agent -> stub.getVersion();
                                        case cluster -> stub.getClusterVersion();
                                        case pgbackrest -> stub.getPgbackrestVersion();
                                    };
                                    // ADB versions are compared on three number groups, other
                                    // cluster types on two.
                                    int versionNumberGroups = clusterType == ClusterType.ADB ? 3 : 2;
                                    boolean good = checkVersion(pattern, realVersion,
                                            cvr.getComponentMinVer(), cvr.getComponentMaxVer(), versionNumberGroups);
                                    // Only the first failing stub for a component produces an
                                    // issue, and its details carry the reported version. For
                                    // example, two stubs with out-of-range agent versions give one
                                    // agent issue holding the first stub's version.
                                    if (!good && !componentHasIssues.containsKey(componentName)) {
                                        ClusterIssueRecord clusterIssue1 = new ClusterIssueRecord();
                                        clusterIssue1.setId(clusterId);
                                        clusterIssue1.setIssueType(ClusterIssueType.unsupported_version);
                                        clusterIssue1.setComponent(componentName);
                                        clusterIssue1.setDetails(realVersion);
                                        componentHasIssues.put(componentName, true);
                                        return Stream.of(clusterIssue1);
                                    }
                                    return Stream.empty();
                                });
                    })
                    .collect(Collectors.toList());
        }
        // Called with an empty list as well, so each run stores its own result in place of the
        // previous unsupported_version issues; the stores happen before the check below throws.
        clusterService.replaceIssues(clusterId, issues, ClusterIssueType.unsupported_version);

        if (!issues.isEmpty()) {
            log.warn("Cluster {} has version issues {}", clusterId, issues);
            throw new ClusterIssueException("There are issues on the cluster. See cluster details for more information");
        }
        log.debug("Cluster {} has no version issues", clusterId);
    }

    /**
     * Uses clusterService.get instead of getActive and relies on the cluster having a GUID. Keeps
     * adpgc instances whose status is UP and whose agent cluster GUID matches case-insensitively.
     * The returned list is unmodifiable.
     */
    @Override
    public Collection<AgentServerStub> getAllAdpgAgent(int clusterId) {
        ClusterEntity cluster = clusterService.get(clusterId);
        String clusterGuid = cluster.getGuid().toString();

        return agentDiscoveryService.getAdpgcAgents(
                        instanceInfo -> InstanceInfo.InstanceStatus.UP.equals(instanceInfo.getStatus()))
                .stream()
                .filter(agent -> agent.getClusterGuid().equalsIgnoreCase(clusterGuid))
                .toList();
    }

    /**
     * Returns the first agent in discovery order, or throws IllegalStateException when the cluster
     * has none.
     */
    @Override
    public AgentServerStub getAnyAdpgAgent(int clusterId) {
        return getAllAdpgAgent(clusterId)
                .stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("No adpg agent found"));
    }

    /**
     * Ranks the agent on the leader host, matched case-sensitively, as 0 and all others as 1, and
     * takes the first minimum. For example, agents [h1, h2, h3] with leader h2 give h2, while
     * leader h9 gives h1.
     */
    @Override
    public AgentServerStub getAnyAdpgAgentLeaderPreferred(int clusterId, String leaderHostName) {
        return getAllAdpgAgent(clusterId)
                .stream()
                .min(Comparator.comparingInt(it -> leaderHostName.equals(it.getHostName()) ? 0 : 1))
                .orElseThrow(() -> new IllegalStateException("No adpg agent found"));
    }
}
