/*
 * Gathers agent, database and backup-manager status as Vert.x Futures. Each public method runs its
 * lookup through futureExecutor.tryExecuteBlocking and completes a fresh promise from the success
 * and failure handlers, logging any failure first. The name-based agent lookup resolves the
 * cluster id and then delegates to the id-based one. That lookup picks the agent source by cluster
 * type, optionally drops non-primary roles and maps the entries to DTOs.
 */
package io.arenadata.adbm.core.api.ui.binary.info.service.impl;

import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.info.mapper.AgentSegmentInfoMapper;
import io.arenadata.adbm.core.api.ui.binary.info.service.InformationService;
import io.arenadata.adbm.core.dto.stub.ManagerServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.ManagerDiscoveryService;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.BackupManagerDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.vertx.core.Future;

import java.util.List;
import java.util.Objects;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

import static java.util.stream.Collectors.toList;

@Slf4j
@Service
public class InformationServiceImpl implements InformationService {

  private final FutureExecutor futureExecutor;
  private final ApiClusterService apiClusterService;
  private final ManagerDiscoveryService managerDiscoveryService;
  private final AgentServerInfoService agentServerInfoService;
  private final AgentSegmentInfoMapper agentSegmentInfoAgentDtoMapper;
  private final ClusterService clusterService;

  @Autowired
  public InformationServiceImpl(FutureExecutor futureExecutor,
                                ApiClusterService apiClusterService,
                                ManagerDiscoveryService managerDiscoveryService,
                                AgentServerInfoService agentServerInfoService,
                                AgentSegmentInfoMapper agentSegmentInfoAgentDtoMapper,
                                ClusterService clusterService) {
    this.futureExecutor = futureExecutor;
    this.apiClusterService = apiClusterService;
    this.managerDiscoveryService = managerDiscoveryService;
    this.agentServerInfoService = agentServerInfoService;
    this.agentSegmentInfoAgentDtoMapper = agentSegmentInfoAgentDtoMapper;
    this.clusterService = clusterService;
  }

  @Override
  public Future<List<AgentSegmentInfoDto>> getAgentsInfo(String clusterName, boolean includeMirrors) {
    // If the name lookup fails, compose skips the id-based call, and the returned future fails
    // with the error from getClusterId, which has already logged it.
    return getClusterId(clusterName)
      .compose(clusterId -> getAgentsInfo(clusterId, includeMirrors));
  }

  @Override
  public Future<List<AgentSegmentInfoDto>> getAgentsInfo(int clusterId, boolean includeMirrors) {
    // The cast fixes the supplier's result and exception types for tryExecuteBlocking; the cluster
    // record is loaded first because its type decides which agent list is read.
    return Future.future(promise -> futureExecutor.tryExecuteBlocking((ThrowableSupplier<List<AgentSegmentInfo>, RuntimeException>) () -> {
        ClusterEntity clusterEntity = clusterService.get(clusterId);
        // ADB clusters are read as segment lists and ADPG clusters as plain agent lists; an
        // UNKNOWN type fails the future with IllegalStateException, which reaches the onFailure
        // handler below.
        return switch (clusterEntity.getType()) {
          case ADB -> agentServerInfoService.getAgentSegmentInfoList(clusterId);
          case ADPG -> agentServerInfoService.getAgentInfoList(clusterId);
          case UNKNOWN -> throw new IllegalStateException("Unknown cluster type");
        };
      })
      .map(agentSegmentInfos -> {
        log.info("Agents segments info: {}", agentSegmentInfos);
        // Mirrors are kept only when includeMirrors is true; otherwise only entries whose role is
        // exactly "p" pass. For roles p, m, p with includeMirrors false, two DTOs remain.
        return agentSegmentInfos.stream()
          .filter(agentSegmentInfo -> includeMirrors || agentSegmentInfo.getRole().equals("p"))
          .map(agentSegmentInfoAgentDtoMapper::toDto)
          .collect(toList());
      })
      .onSuccess(agentDtoList -> {
        log.trace("Get agents info: {}", agentDtoList);
        promise.complete(agentDtoList);
      })
      .onFailure(error -> {
        // Any failure from the cluster read, the type switch or the mapping lands here; the
        // promise fails with the original throwable, so callers keep its type.
        String errorMessage = "Failed to get ADBM Agent info: " + error.getMessage();
        log.error(errorMessage, error);
        promise.fail(error);
      }));
  }

  @Override
  public Future<DatabaseDto> getDatabaseInfo(int clusterId) {
    // The query is issued with CommandType.SQL, and apart from logging the result is passed
    // through unchanged.
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(
        () -> agentServerInfoService.getDatabaseInfo(clusterId, CommandType.SQL)
      )
      .onSuccess(databaseDto -> {
        log.info("Get Database info: {}", databaseDto);
        promise.complete(databaseDto);
      })
      .onFailure(error -> {
        String errorMessage = "Failed to get Database info: " + error.getMessage();
        log.error(errorMessage, error);
        promise.fail(error);
      }));
  }

  @Override
  public Future<List<BackupManagerDto>> getBackupManagerInfo() {
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(managerDiscoveryService::findAllManagers)
      .onSuccess(managerServerStubList -> {
        // Stubs that createBackupManagerDto cannot convert come back as null and are filtered out,
        // so one broken stub removes only its own entry from the list.
        List<BackupManagerDto> backupManagerDtoList = managerServerStubList.stream()
          .map(this::createBackupManagerDto)
          .filter(Objects::nonNull)
          .collect(toList());
        log.info("Get Backup Manager info: {}", backupManagerDtoList);
        promise.complete(backupManagerDtoList);
      })
      .onFailure(error -> {
        String errorMessage = "Failed to get Backup Manager info: " + error.getMessage();
        log.error(errorMessage, error);
        // Unlike the other methods, this one fails the promise with the message text alone, so
        // callers receive a new failure without the original exception's type or stack trace.
        promise.fail(errorMessage);
      }));
  }

  private Future<Integer> getClusterId(String clusterName) {
    return Future.future(promise -> apiClusterService.getByName(clusterName)
      .onSuccess(cluster -> promise.complete(cluster.getId()))
      .onFailure(error -> {
        String errorMessage = "Failed to get ClusterId: " + error.getMessage();
        log.error(errorMessage, error);
        promise.fail(error);
      }));
  }

  private BackupManagerDto createBackupManagerDto(ManagerServerStub managerServerStub) {
    try {
      long since = managerServerStub.getServiceUpTimestamp();
      BackupManagerDto backupManagerDto = new BackupManagerDto();
      // Status is UP only when the stub reports InstanceStatus.UP; any other value, null included,
      // maps to DOWN.
      backupManagerDto.setStatus(InstanceStatus.UP == managerServerStub.getInstanceStatus() ? ServiceStatusDto.UP : ServiceStatusDto.DOWN);
      backupManagerDto.setSince(since);
      backupManagerDto.setAddress(managerServerStub.getManagerServer());
      backupManagerDto.setVersion(managerServerStub.getVersion());
      return backupManagerDto;
    } catch (Exception e) {
      log.error("Failed to create Backup Manager object: " + e.getMessage(), e);
      return null;
    }
  }
}
