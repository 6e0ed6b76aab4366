/*
 * Reads and deletes stored backup configurations. The lookups by cluster and by restore point
 * first resolve a config id in blocking code and then share getBackupConfig, which maps the entity
 * to a DTO and attaches action data when the storage link carries an action id. Deletion refuses
 * applied configs, takes the cluster's binary backup execution lock, clears the cluster's pointer
 * if it refers to this config, deletes it and releases the lock. Each method completes a promise
 * from its blocking work, logs failures and fails the promise with the original error.
 */
package io.arenadata.adbm.core.api.ui.binary.backupconfig.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.dto.BackupConfigRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.mapper.BackupConfigMapper;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.service.GetBackupConfigService;
import io.arenadata.adbm.core.dto.common.UsernameWrapper;
import io.arenadata.adbm.core.exception.NotAllowedChangesInBackupConfigException;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.ui.model.BackupConfigDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.beans.ConstructorProperties;
import java.util.Objects;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor", "backupConfigService",
        "restorePointService", "backupConfigMapper", "actionService", "actionMapper",
        "clusterLockService", "clusterService"})))
public class GetBackupConfigServiceImpl implements GetBackupConfigService {

  private final FutureExecutor futureExecutor;
  private final BackupConfigService backupConfigService;
  private final RestorePointService restorePointService;
  private final BackupConfigMapper backupConfigMapper;
  private final ActionService actionService;
  private final ActionMapper actionMapper;
  private final ClusterLockService clusterLockService;
  private final ClusterService clusterService;

  @Override
  public Future<BackupConfigDto> getByClusterId(int clusterId) {
    return getBackupConfigIdFromCluster(clusterId)
            .compose(this::getBackupConfig);
  }

  private Future<Integer> getBackupConfigIdFromCluster(int clusterId) {
    // An empty result from getLatestBackupConfigId becomes an AdbmException carrying HTTP 404.
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(() ->
            backupConfigService.getLatestBackupConfigId(clusterId)
                    .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                            "Backup configuration id is not defined for cluster"))
    ).onSuccess(promise::complete)
     .onFailure(error -> {
       log.error("Failed to get BackupConfigId by cluster name [" + clusterId + "]" + ": " + error.getMessage(),
                 error);
       promise.fail(error);
     }));
  }

  @Override
  public Future<BackupConfigDto> getByRestorePointId(int restorePointId) {
    // The restore point is resolved to the config id it was made with, and that config is then
    // loaded like any other.
    return getBackupConfigIdFromRestorePoint(restorePointId)
            .compose(this::getBackupConfig);
  }

  @Override
  public Future<BackupConfigDto> getById(BackupConfigRequestContext context) {
    // The id is not checked here; a missing config surfaces as a failure from
    // backupConfigService.get inside getBackupConfig.
    return getBackupConfig(context.getBackupConfigId());
  }

  @Override
  public Future<Void> deleteById(BackupConfigRequestContext context) {
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
      int backupConfigId = context.getBackupConfigId();
      BackupConfigEntity backupConfigEntity = backupConfigService.get(backupConfigId);
      // Applied configs cannot be deleted; the check runs before the lock is taken, so no lock is
      // held when it throws.
      if (backupConfigEntity.getStatus() == BackupConfigStatus.APPLIED) {
        throw new NotAllowedChangesInBackupConfigException();
      }
      int clusterId = backupConfigEntity.getClusterId();
      final ClusterEntity clusterEntity = clusterService.getActive(clusterId);
      // The lock is tried with a fresh UUID, and a false result means another binary backup action
      // holds it. The throw comes before the try block, so the finally never releases a lock this
      // call did not get.
      if (!clusterLockService.acquireLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION,
              clusterId, UUID.randomUUID())) {
        throw new ServiceIsBusyException(clusterEntity.getName());
      }
      try {
        // Objects.equals handles a cluster whose config id is null. If the cluster points at
        // config 7 and 7 is being deleted, the pointer is cleared first so the cluster is not left
        // referring to a removed config.
        if (Objects.equals(clusterEntity.getBackupConfigId(), backupConfigId)) {
          clusterService.nullifyBackupConfigId(clusterId);
        }
        backupConfigService.delete(backupConfigId);
      } catch (Exception e) {
        throw new IllegalStateException(e.getMessage(), e);
      } finally {
        clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION,
                clusterId);
      }
    }).onSuccess(promise::complete)
     .onFailure(error -> {
       log.error("Error deleting backupConfiguration:" + error.getMessage(), error);
       promise.fail(error);
     }));
  }

  private Future<Integer> getBackupConfigIdFromRestorePoint(int restorePointId) {
    // A missing restore point gives a 404 whose message names the id; on success only its backup
    // config id is passed on.
    return Future.future(promise -> futureExecutor.tryExecuteBlocking(() ->
            restorePointService.getById(restorePointId)
                    .orElseThrow(() -> AdbmException.create(HttpResponseStatus.NOT_FOUND.code(),
                            String.format("Restore point with id [%d] doesn't exist", restorePointId)))
    ).onSuccess(restorePoint -> promise.complete(restorePoint.getBackupConfigId()))
     .onFailure(error -> {
       log.error("Failed to get BackupConfigId by restore point id [" + restorePointId + "]" + ": " + error.getMessage(),
               error);
       promise.fail(error);
     }));
  }

  // Only backupConfigService.get runs in the blocking call; the mapping and the action lookup run
  // in map, after that call succeeds, and an exception there fails the promise too.
  private Future<BackupConfigDto> getBackupConfig(int backupConfigId) {
    return Future.<BackupConfigDto>future(promise ->
            futureExecutor.tryExecuteBlocking(() -> backupConfigService.get(backupConfigId))
                    .map(backupConfig -> {
                      UsernameWrapper<BackupConfigDto> backupConfigDto =
                              backupConfigMapper.toLeft(backupConfig);
                      UUID actionId = backupConfig.getBackupConfigStorageWrapper()
                              .getBackupConfigStorage().getActionId();
                      // A config storage link without an action id leaves the DTO's action data
                      // unset instead of failing.
                      if (actionId != null) {
                        ActionEntity action = actionService.get(actionId);
                        backupConfigDto.getValue().setActionData(actionMapper.toActionDataDto(action));
                      }
                      return backupConfigDto;
                    }).onSuccess(usernameWrapper -> {
                      log.info("BackupConfigDto: {}", usernameWrapper);
                      // The username wrapper is logged whole at info level, but only the DTO
                      // inside it is returned.
                      promise.complete(usernameWrapper.getValue());
                    }).onFailure(error -> {
                      String errorMessage = "Failed to get BackupConfig: " + error.getMessage();
                      log.error(errorMessage, error);
                      promise.fail(error);
                    }));
  }
}
