/*
 * Builds per-segment agent information for a cluster and runs a few agent-wide operations. Segment
 * data comes from the active dispatcher agent over gRPC; each reported segment is matched by short
 * host name against the cluster's known agent stubs, and matched segments are reported UP with the
 * agent's address and versions while unmatched ones are reported DOWN. When the dispatcher call
 * fails, the public single-argument variant falls back to the topology saved in the latest backup
 * configuration and reports every segment DOWN. Database information is read from the first
 * dispatcher that returns it and cached per cluster and command type, and role actualization is
 * sent to each agent separately with failures logged per agent.
 */
package io.arenadata.adbm.core.service.impl;

import ADBM.agent.AdbSegmentConfiguration;
import ADBM.agent.AdbSegmentConfigurationResponse;
import ADBM.agent.CommandType;

import com.google.protobuf.Empty;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.grpc.AgentServiceStubProvider;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.cache.annotation.CacheEvict;
import org.springframework.cache.annotation.Cacheable;
import org.springframework.stereotype.Component;

import static java.util.function.Function.identity;
import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toMap;

@Slf4j
@Component
@RequiredArgsConstructor
public class AgentServerInfoServiceImpl implements AgentServerInfoService {
    private final AgentServiceStubProvider agentServiceStubProvider;
    private final AgentProvider agentProvider;
    private final DatabaseInfoService databaseInfoService;
    private final BackupConfigService backupConfigService;

    @Override
    public List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId) {
        AgentServerStub activeDispatcher = agentProvider.getActiveDispatcher(clusterId);
        // Keyed by host name; Collectors.toMap throws IllegalStateException when two stubs share a
        // host name, and because this runs before the try block that exception does not lead to
        // the backup fallback.
        Map<String, AgentServerStub> agents = agentProvider.getAll(clusterId, false).stream()
                .collect(toMap(AgentServerStub::getHostName, identity()));
        List<AgentSegmentInfo> agentSegmentInfoList;
        try {
            agentSegmentInfoList = getAgentSegmentInfoList(clusterId, activeDispatcher, agents);
        } catch (IllegalStateException ex) {
            BackupConfigEntity latestBackupConfig = backupConfigService.getLatest(clusterId);
            // With no saved topology there is nothing to fall back to, so the original dispatcher
            // error propagates.
            if (latestBackupConfig == null || latestBackupConfig.getClusterTopology() == null) {
                throw ex;
            }
            // Every segment of every segment host in the saved topology becomes one entry.
            agentSegmentInfoList = latestBackupConfig.getClusterTopology().getSegmentHostConfigurations().stream()
                    .flatMap(sch -> sch.getSegmentConfigurations().stream())
                    .map(Segment::getConfiguration)
                    .map(sc -> {
                        // Same short-name lookup as createAgentDto, while the hostname field below
                        // keeps the host as stored.
                        String segmentHostName = Utils.getShortName(sc.getHost());
                        AgentServerStub agentServerStub = agents.get(segmentHostName);
                        return AgentSegmentInfo.builder()
                                .clusterId(clusterId)
                                .segmentId(sc.getSegmentId())
                                .hostname(sc.getHost())
                                .role(sc.getRole())
                                .status(InstanceStatus.DOWN)
                                .address(agentServerStub != null ? agentServerStub.getAgentServer() : null)
                                .version(agentServerStub != null ? agentServerStub.getVersion() : null)
                                .clusterVersion(agentServerStub != null ? agentServerStub.getClusterVersion() : null)
                                .pgbackrestVersion(agentServerStub != null ? agentServerStub.getPgbackrestVersion() : null)
                                .build();
                    })
                    .collect(toList());
        }

        return agentSegmentInfoList;
    }

    /**
     * One entry per known agent rather than per segment, each with segment id -1 and status UP.
     */
    @Override
    public List<AgentSegmentInfo> getAgentInfoList(int clusterId) {
        Collection<AgentServerStub> agentServerStubs = agentProvider.getAll(clusterId, false);
        return agentServerStubs.stream().map(stub ->
            AgentSegmentInfo.builder()
                .clusterId(clusterId)
                .segmentId(-1)
                .hostname(stub.getHost())
                .role(stub.getServerRole())
                .status(InstanceStatus.UP)
                .address(stub.getAgentServer())
                .version(stub.getVersion())
                .clusterVersion(stub.getClusterVersion())
                .pgbackrestVersion(stub.getPgbackrestVersion())
                .build()
        ).toList();
    }

    /**
     * Builds the host-name map from the cluster's role maps instead of asking the provider;
     * distinct drops stubs that are equal across the role collections, which toMap would otherwise
     * reject as duplicate keys. A dispatcher failure is not caught here and reaches the caller as
     * IllegalStateException.
     */
    @Override
    public List<AgentSegmentInfo> getAgentSegmentInfoListWithRetry(int clusterId, AgentServerStub activeDispatcher, AgentByRoleMaps agentByRoleMaps) {
        Map<String, AgentServerStub> agents = agentByRoleMaps.getAgentsByClusterId().get(clusterId).values().stream()
                .flatMap(Collection::stream)
                .distinct()
                .collect(toMap(AgentServerStub::getHostName, identity()));
        return getAgentSegmentInfoList(clusterId, activeDispatcher, agents);
    }

    /**
     * Entries follow the order in which the dispatcher lists its segments, one per segment.
     */
    private List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId, AgentServerStub activeDispatcher, Map<String, AgentServerStub> agents) {
        AdbSegmentConfigurationResponse adbSegmentConfigurations = getAdbSegmentConfiguration(activeDispatcher.getAgentServer());
        return adbSegmentConfigurations.getSegmentsList().stream()
                .map(adbSegmentConfiguration -> createAgentDto(agents, adbSegmentConfiguration, clusterId))
                .collect(Collectors.toList());
    }

    /**
     * Any exception from the gRPC call is rethrown as IllegalStateException naming the target,
     * which getAgentSegmentInfoList(int) relies on to choose its fallback.
     */
    private AdbSegmentConfigurationResponse getAdbSegmentConfiguration(String target) {
        try {
            AdbSegmentConfigurationResponse adbSegmentConfigurations =
                    agentServiceStubProvider.apply(target,
                            agentStub -> agentStub
                                    .getAdbSegmentConfigurations(Empty.newBuilder().build()));
            log.trace("ADB segments configurations from the dispatcher [{}]: {}", target, adbSegmentConfigurations.getSegmentsList());
            return adbSegmentConfigurations;
        } catch (Exception e) {
            String errorMsg = String.format("Failed to get ADB segment configuration from the dispatcher [%s]", target);
            log.warn(errorMsg, e.getMessage());
            throw new IllegalStateException(errorMsg, e);
        }
    }

    /**
     * The lookup key is Utils.getShortName of the segment host, compared with the stubs' host
     * names; a segment without a matching agent gets only its configuration fields and status
     * DOWN, with address and versions left unset.
     */
    private AgentSegmentInfo createAgentDto(Map<String, AgentServerStub> agentServerStubs,
                                            AdbSegmentConfiguration adbSegmentConfiguration,
                                            Integer clusterId) {
        String segmentHostName = Utils.getShortName(adbSegmentConfiguration.getHost());
        if (agentServerStubs.containsKey(segmentHostName)) {
            AgentServerStub stub = agentServerStubs.get(segmentHostName);
            return AgentSegmentInfo.builder()
                    .clusterId(clusterId)
                    .segmentId(adbSegmentConfiguration.getSegmentId())
                    .hostname(adbSegmentConfiguration.getHost())
                    .role(adbSegmentConfiguration.getRole())
                    .status(InstanceStatus.UP)
                    .address(stub.getAgentServer())
                    .version(stub.getVersion())
                    .clusterVersion(stub.getClusterVersion())
                    .pgbackrestVersion(stub.getPgbackrestVersion())
                    .build();
        }

        return AgentSegmentInfo.builder()
                .clusterId(clusterId)
                .segmentId(adbSegmentConfiguration.getSegmentId())
                .hostname(adbSegmentConfiguration.getHost())
                .role(adbSegmentConfiguration.getRole())
                .status(InstanceStatus.DOWN)
                .build();
    }

    /**
     * The cache key joins cluster id and type with a dash, so cluster 7 gives "7-" followed by the
     * type's string form. Dispatchers are tried in order and the first non-null result wins; if
     * none answers or there are none, databaseInfoService is asked with a null dispatcher.
     */
    @Cacheable(value = "databaseInfo", key = "T(String).valueOf(#clusterId) + '-' + #type")
    @Override
    public DatabaseDto getDatabaseInfo(int clusterId, CommandType type) {
        return agentProvider.getDispatchers(clusterId).stream()
                .map(dispatcher -> databaseInfoService.get(dispatcher, clusterId, type))
                .filter(Objects::nonNull)
                .findFirst()
                .orElseGet(() -> databaseInfoService.get(null, clusterId, type));
    }

    /**
     * Evicts the same key getDatabaseInfo caches under; the removal is done by the annotation, the
     * body only logs.
     */
    @CacheEvict(value = "databaseInfo", key = "T(String).valueOf(#clusterId) + '-' + #type")
    @Override
    public void resetDatabaseInfo(int clusterId, CommandType type) {
        log.trace("Removed value from cache for key {}-{}", clusterId, type);
    }

    /**
     * Each agent chosen for actualization gets its own call, so one failing agent does not stop
     * the rest.
     */
    @Override
    public void actualizeAgentsRoles(int clusterId) {
        agentProvider
                .getAgentsForActualization(clusterId)
                .forEach(agentServerStub -> actualizeRoles(clusterId, agentServerStub));
    }

    @Override
    public void actualizeAgentsRolesForcibly(int clusterId) {
        agentProvider
                .getAgentsForActualization(clusterId)
                .forEach(agentServerStub -> actualizeRolesForcibly(clusterId, agentServerStub));
    }

    /**
     * The gRPC reply is discarded; an exception is logged with the agent's host and address and
     * not rethrown.
     */
    private void actualizeRoles(int clusterId, AgentServerStub agentServerStub) {
        try {
            agentServiceStubProvider
                    .apply(agentServerStub.getAgentServer(),
                            (stub) ->
                                    stub.actualizeRoles(
                                            Empty
                                                    .newBuilder()
                                                    .build()
                                    )
                    );
            log.debug("Actualize agent role for clusterId: {}, hostname: {}, address: {}",
                    clusterId,
                    agentServerStub.getHostName(),
                    agentServerStub.getAgentServer());
        } catch (Exception e) {
            log.error("Failed to actualize agent roles for hostname: {}, address: {}",
                    agentServerStub.getHostName(),
                    agentServerStub.getAgentServer(),
                    e);
        }
    }

    /**
     * Same pattern as actualizeRoles but calls actualizeRolesForcibly on the agent; failures are
     * logged and not rethrown.
     */
    private void actualizeRolesForcibly(int clusterId, AgentServerStub agentServerStub) {
        try {
            agentServiceStubProvider
                    .apply(agentServerStub.getAgentServer(),
                            (stub) ->
                                    stub.actualizeRolesForcibly(
                                            Empty
                                                    .newBuilder()
                                                    .build()
                                    )
                    );
            log.debug("Actualize agent role before force restore for clusterId: {}, hostname: {}, address: {}",
                    clusterId,
                    agentServerStub.getHostName(),
                    agentServerStub.getAgentServer());
        } catch (Exception e) {
            log.error("Failed to actualize agent roles before force restore for hostname: {}, address: {}",
                    agentServerStub.getHostName(),
                    agentServerStub.getAgentServer(),
                    e);
        }
    }

}
