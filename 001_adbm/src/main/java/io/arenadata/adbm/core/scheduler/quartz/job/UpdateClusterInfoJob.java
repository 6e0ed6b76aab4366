/*
 * Refreshes status, internal version and topology for every active cluster. The system request
 * context is set before each cluster's agent calls. ADPG clusters take their own path: status
 * comes from the BASH info, and the topology is rebuilt from an ADPG agent. Other clusters take
 * status from BASH and SQL info and rebuild topology through the dispatcher's segment
 * configuration. Topology is refreshed only while the database is UP and no binary backup
 * execution lock is held. It is saved to the cluster and to the latest backup config, whose
 * validity flag is cleared when primary segment count or host set changes.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentConfiguration;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.core.adpg.AdpgTopologyMapper;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.configuration.properties.EurekaProperties;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.factory.topology.ClusterTopologyFactory;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;
import io.arenadata.adbm.core.service.topology.HostSegmentGroupProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicReference;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Update cluster topology
 */
public class UpdateClusterInfoJob extends AbstractSyncJob {
    private static final Logger log = LoggerFactory.getLogger(UpdateClusterInfoJob.class);
    @Autowired
    private EurekaProperties eurekaProperties;
    @Autowired
    private ClusterService clusterService;
    @Autowired
    private AgentServerInfoService agentServerInfoService;
    @Autowired
    private ClusterLockService clusterLockService;
    @Autowired
    private BackupConfigService backupConfigService;
    @Autowired
    private BackupStorageService backupStorageService;
    @Autowired
    private HostSegmentGroupProvider hostSegmentGroupProvider;
    @Autowired
    private DatabaseInfoService databaseInfoService;
    @Autowired
    private ClusterTopologyFactory clusterTopologyFactory;
    @Autowired
    private ClusterTopologyValidator clusterTopologyValidator;
    @Autowired
    private AgentProvider agentProvider;
    @Autowired
    private AdpgClusterTopologyService adpgClusterTopologyService;
    @Autowired
    private AdpgTopologyMapper adpgTopologyMapper;

    @Override
    protected void exec(JobExecutionContext jobExecutionContext) {
        // The lambda cannot assign a local variable, so failures go into this holder; a later
        // failure replaces an earlier one.
        AtomicReference<RuntimeException> exception = new AtomicReference<>(null);
        clusterService.getAll(ClusterCriteriaDto.builder().build())
                .stream().filter(ClusterEntity::isActive)
                .forEach(cluster -> {
                    log.info("Updating info for cluster {}[{}]", cluster.getName(), cluster.getId());
                    Integer clusterId = cluster.getId();
                    RequestContextHolder.setSystemRequestContext(eurekaProperties);
                    // ADPG clusters use execAdpg, and the return ends this cluster's iteration
                    // there.
                    if (clusterService.isADPG(cluster.getType())) {
                        execAdpg(cluster);
                        return;
                    }
                    // Only the BASH info is reset before reading; the SQL info is read without a
                    // reset.
                    agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.BASH);
                    DatabaseDto databaseDtoBash = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.BASH);
                    DatabaseDto databaseDtoSql = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL);
                    // A DOWN reported over SQL overrides the BASH status, so the stored status
                    // reflects SQL reachability.
                    if (databaseDtoSql.getStatus() == ServiceStatusDto.DOWN) {
                        databaseDtoBash.setStatus(ServiceStatusDto.DOWN);
                        log.info(String.format("Cluster has a DOWN status, skipping cluster topology update. Cluster info: %s", databaseDtoSql));
                    }
                    clusterService.updateStatusAndInternalVersion(cluster, databaseDtoBash);

                    // update cluster topology if db is up
                    if (databaseDtoSql.getStatus() == ServiceStatusDto.UP) {
                        // May be null; updateClusterInfo then saves only the cluster's own
                        // topology.
                        BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
                        // While a backup execution lock exists, topology is left untouched, but
                        // the storage state below is still updated.
                        if (!clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())) {
                            try {
                                updateClusterInfo(cluster, backupConfig);
                            } catch (RuntimeException e) {
                                log.error(String.format("Failed to update cluster topology for clusterId %d: %s", cluster.getId(), e.getMessage()));
                                exception.set(e);
                            }
                        }
                        // This return skips only the storage update for this cluster; the loop
                        // continues with the next one.
                        if (backupConfig == null) {
                            log.debug("Backup config for cluster {} is null, skipping cluster topology update.", clusterId);
                            return;
                        }
                        try {
                            backupStorageService.updateStorageState(backupConfig);
                        } catch (IllegalArgumentException ex) {
                            log.warn(ex.getMessage(), ex);
                        }
                    }
                });
        // Rethrows only the last recorded topology failure, after every cluster has been visited.
        if (exception.get() != null) {
            throw exception.get();
        }
    }

    private void updateClusterInfo(ClusterEntity cluster, BackupConfigEntity backupConfig) {
        Integer clusterId = cluster.getId();
        Map<AgentRole, Set<AgentServerStub>> allAgentsByRoleMap = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, false);

        // The agents are registered under the cluster id so that getDispatcher and the validator
        // resolve them from the same maps.
        AgentByRoleMaps agentByRoleMaps = new AgentByRoleMaps();
        agentByRoleMaps.getAgentsByClusterId().put(clusterId, allAgentsByRoleMap);
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);

        Map<String, List<AdbSegmentConfiguration>> hostSegmentConfigMap = hostSegmentGroupProvider.getHostSegmentConfigMap(dispatcher);
        // The interconnect type is read as a database setting through the dispatcher and passed
        // into the topology factory.
        String interconnectType = databaseInfoService.getPgSetting(dispatcher, "gp_interconnect_type");

        ClusterTopology currentClusterTopology = clusterTopologyFactory.create(clusterId, hostSegmentConfigMap, interconnectType);
        log.trace("Current cluster topology {}", currentClusterTopology);

        ClusterTopologyValidationResult validationResult = clusterTopologyValidator.validate(currentClusterTopology, dispatcher, agentByRoleMaps);
        // An invalid topology throws before anything is saved; exec's RuntimeException handler
        // records it.
        if (!validationResult.isValid()) {
            throw new IllegalArgumentException("Current topology is invalid, skipping cluster topology update.");
        }

        log.debug("Saving cluster topology {} to db for cluster: {}", currentClusterTopology, clusterId);
        // The cluster's topology is saved before the backup config check, so it is stored even
        // when no backup config exists.
        clusterService.updateTopology(clusterId, currentClusterTopology);

        if (backupConfig == null) {
            log.debug("Backup config for cluster {} is null, skipping cluster topology update.", clusterId);
            return;
        }

        // Counts primary segments across all hosts; two hosts each with 4 primaries and 4 mirrors
        // give 8.
        long currentPrimarySegmentCount = currentClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(sc -> sc.getSegmentConfigurations().stream())
                .map(Segment::getConfiguration)
                .filter(SegmentConfiguration::isPrimary)
                .count();
        // A null recorded count never sets the flag; otherwise the values are compared
        // numerically, so recorded 8 against current 6 marks the backup config invalid.
        boolean primarySegmentCountChanged = backupConfig.getPrimarySegmentCount() != null
                && backupConfig.getPrimarySegmentCount() != currentPrimarySegmentCount;
        if (primarySegmentCountChanged) {
            log.info("Primary segment count didn't match - last recorded: {}, current: {} -> setting flag backupConfigValid to false for cluster {}",
                    backupConfig.getPrimarySegmentCount(), currentPrimarySegmentCount, clusterId);
            clusterService.updateBackupConfigValid(clusterId, false);
        }

        log.debug("Saving cluster topology {} to db for backup config: {}", currentClusterTopology, backupConfig.getId());
        // The backup config's topology is overwritten even when the segment count changed.
        backupConfigService.updateTopology(backupConfig.getId(), currentClusterTopology);
    }

    /**
     * ADPG status comes from BASH info alone. Topology failures here are only logged and never
     * reach the holder in exec, so exec does not rethrow them.
     */
    private void execAdpg(ClusterEntity cluster) {
        DatabaseDto databaseInfo = agentServerInfoService.getDatabaseInfo(cluster.getId(), CommandType.BASH);
        clusterService.updateStatusAndInternalVersion(cluster, databaseInfo);
        if (databaseInfo.getStatus() == ServiceStatusDto.UP && !clusterLockService
                .isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())) {
            try {
                updateAdpgClusterTopology(cluster);
            } catch (RuntimeException e) {
                log.error(String.format("Failed to update cluster topology for clusterId %d: %s", cluster.getId(), e.getMessage()));
            }
        }
    }

    /**
     * The host set is compared against the backup config's stored topology before updateTopology
     * replaces it; reversing that order would compare the new topology with itself.
     */
    void updateAdpgClusterTopology(ClusterEntity cluster) {
        AgentServerStub stub = agentProvider.getAnyAdpgAgent(cluster.getId());
        ClusterTopology currentClusterTopology = adpgTopologyMapper
                .toClusterTopology(adpgClusterTopologyService.getClusterTopology(stub), cluster);

        BackupConfigEntity backupConfig = backupConfigService.getLatest(cluster.getId());
        boolean hostsSetChanged = adpgClusterTopologyService
                .isHostsSetChanged(backupConfig.getClusterTopology(), currentClusterTopology);
        backupConfigService.updateTopology(backupConfig.getId(), currentClusterTopology);
        if (hostsSetChanged) {
            clusterService.updateBackupConfigValid(cluster.getId(), false);
        }
    }

}
