/*
 * Adapts cluster storage and lock services into the future-returning operations behind the cluster
 * API: listing clusters, looking one up by id or by name, creating, creating or replacing,
 * deleting, summarising each cluster's current action, and listing backup-config history. Each
 * public method hands its blocking work to futureExecutor.tryExecuteBlocking, maps entities to
 * DTOs through ClusterMapper, and then completes, fails or passes on the resulting future. Writes
 * store the caller's request context in RequestContextHolder inside the executed task and clear it
 * once the future finishes, whether it succeeded or failed. Create and update paths share
 * validateCluster, and read paths share toClusterIssuesDto to attach readable issue texts.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ClusterIssueException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.cluster.dto.ClustersRequestContext;
import io.arenadata.adbm.core.api.ui.binary.cluster.mapper.ClusterMapper;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.ui.model.BackupConfigStatusDto;
import io.arenadata.adbm.core.ui.model.ClusterActionDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.vertx.core.Future;

import java.util.Comparator;
import java.util.List;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Lombok builds one constructor taking every final field below and marks it with Autowired so
 * Spring injects them; adding a final field adds a constructor argument.
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@Autowired))
public class ApiClusterServiceImpl implements ApiClusterService {
    private final ClusterService clusterService;
    private final FutureExecutor futureExecutor;
    private final ClusterMapper clusterMapper;
    /**
     * Used both to refuse deletion unless the lock service reports the cluster as disabled, and to
     * find the root action of a running binary backup for the action summaries.
     */
    private final ClusterLockService clusterLockService;
    private final ActionService actionService;
    private final ActionDescriptionProvider actionDescriptionProvider;
    private final BackupConfigService backupConfigService;
    private final LogicalBackupConfigService logicalBackupConfigService;
    private final VersionService versionService;
    /**
     * Supplies the translated text for unsupported-version issues in toClusterIssuesDto.
     */
    private final MessageProvider messageProvider;

    @Override
    public Future<List<ClusterDto>> getAll(ClusterCriteriaDto clusterCriteriaDto) {
        // Each mapped DTO is enriched inside peek with its issues and, when a group reference is
        // present, the group's name, so every cluster adds its own issue and group queries inside
        // the one executed task.
        return Future.future(promise -> futureExecutor.<List<ClusterDto>>tryExecuteBlocking(() -> clusterService.getAll(clusterCriteriaDto).stream()
                            .map(clusterMapper::toClusterDto)
                            .peek(clusterDto -> {
                                final List<ClusterIssueRecord> issues = clusterService.getIssues(clusterDto.getId());
                                clusterDto.setIssues(toClusterIssuesDto(issues));
                                if (clusterDto.getClusterGroup() != null) {
                                    ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(clusterDto.getId());
                                    clusterDto.getClusterGroup().setName(clusterGroup.getName());
                                }
                            })
                            .collect(Collectors.toList()))
                .onSuccess(clustersDto -> {
                    log.trace("Cluster: getAll: Success: {}", clustersDto);
                    promise.complete(clustersDto);
                })
                .onFailure(error -> {
                    // Every failure, whatever its cause, reaches the caller as
                    // ResourceNotFoundException carrying the prefixed message, while the original
                    // error and its stack trace are only logged.
                    final String errorMessage = "Cluster: getAll: Failed: " + error.getMessage();
                    log.error(errorMessage, error);
                    promise.fail(new ResourceNotFoundException(errorMessage));
                }));
    }

    @Override
    public Future<ClusterDto> createV1(ApiPojoRequestContext<CreateClusterRequestDto> createClusterRequestDto) {
        // Rebuilds the context with the same user, host, IP, session and forwarded IP but with the
        // request converted to the V2 shape, so both API versions go through create.
        return create(new ApiPojoRequestContext<>(
            createClusterRequestDto.getCurrentUsername(),
            createClusterRequestDto.getHost(),
            createClusterRequestDto.getUserIp(),
            createClusterRequestDto.getUserSession(),
            createClusterRequestDto.getUserForwardedIp(),
            clusterMapper.toNewDto(createClusterRequestDto.getRequest()))
        );
    }

    @Override
    public Future<ClusterDto> create(ApiPojoRequestContext<CreateClusterRequestV2Dto> createClusterRequestDto) {
        // Mapping runs on the calling thread before the task is queued; an exception here is
        // thrown directly from create rather than returned as a failed future.
        final ClusterEntity cluster = clusterMapper.toClusterEntity(createClusterRequestDto.getRequest());
        return Future.future(promise -> {
            futureExecutor.<ClusterEntity>tryExecuteBlocking(() -> {
                        // The context is set inside the task so it is in place during validation
                        // and save, and the onComplete handler below removes it whether saving
                        // succeeded or failed.
                        RequestContextHolder.set(createClusterRequestDto);
                        validateCluster(cluster);
                        return clusterService.save(cluster);
                    })
                    .onSuccess(clusterDao -> {
                                final ClusterDto clusterDto = clusterMapper.toClusterDto(clusterDao);
                                log.trace("Cluster: create: {}", clusterDto);
                                promise.complete(clusterDto);
                            }
                    )
                    .onFailure(error -> {
                                final String errorMessage = "Cluster: create: Failed: " + error.getMessage();
                                log.error(errorMessage, error);
                                // Errors already of the application's AdbmException type keep
                                // their own type; anything else, such as a persistence error,
                                // becomes a BadRequestException with the prefixed message.
                                if (error instanceof AdbmException) {
                                    promise.fail(error);
                                } else {
                                    promise.fail(new BadRequestException(errorMessage));
                                }
                            }
                    )
                    .onComplete(ar -> RequestContextHolder.remove());
        });
    }

    @Override
    public Future<ClusterDto> get(int clusterId) {
        return Future.future(promise -> futureExecutor.<ClusterDto>tryExecuteBlocking(() -> {
                            // Reads through getActive, while delete reads through
                            // clusterService.get; the issue and group-name enrichment matches
                            // getAll.
                            final ClusterDto clusterDto = clusterMapper.toClusterDto(clusterService.getActive(clusterId));
                            final List<ClusterIssueRecord> issues = clusterService.getIssues(clusterId);
                            clusterDto.setIssues(toClusterIssuesDto(issues));
                            if (clusterDto.getClusterGroup() != null) {
                                ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(clusterDto.getId());
                                clusterDto.getClusterGroup().setName(clusterGroup.getName());
                            }
                            return clusterDto;
                        })
                .onSuccess(clusterDto -> {
                            log.trace("Cluster: get: {}", clusterDto);
                            promise.complete(clusterDto);
                        }
                )
                .onFailure(error -> {
                    final String errorMessage = "Cluster: get: Failed: " + error.getMessage();
                    log.error(errorMessage, error);
                    // Unlike getAll, the original error is forwarded unchanged, so whatever
                    // exception type the service raised reaches the caller.
                    promise.fail(error);
                })
        );
    }

    @Override
    public Future<ClusterDto> getByName(String clusterName) {
        return Future.future(promise -> futureExecutor.<List<ClusterEntity>>tryExecuteBlocking(() -> clusterService.getByName(clusterName))
                .onSuccess(clusters -> {
                    // Names are not assumed unique: two or more matches fail with
                    // WrongStateOrArgumentException, zero fail with ResourceNotFoundException and
                    // the API_CLUSTER_NOT_FOUND code, and only exactly one is mapped; unlike get,
                    // no issues or group name are attached.
                    if (clusters.size() > 1) {
                        promise.fail(new WrongStateOrArgumentException("More than one cluster found with same name " + clusterName));
                        return;
                    }
                    if(clusters.isEmpty()) {
                        promise.fail(new ResourceNotFoundException(String.format("Cluster not found by name %s", clusterName),
                                        InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
                        return;
                    }
                    final ClusterDto clusterDto = clusterMapper.toClusterDto(clusters.get(0));
                    log.trace("Cluster: getByName: {}", clusterDto);
                    promise.complete(clusterDto);
                })
                .onFailure(error -> {
                    final String errorMessage = "Cluster: getByName: Failed: " + error.getMessage();
                    log.error(errorMessage, error);
                    promise.fail(error);
                })
        );
    }

    @Override
    public Future<Void> delete(ApiIdRequestContext context) {
        int clusterId = context.getId();
        // The returned future is the executor's own, so failures reach the caller unchanged after
        // being logged. The cluster is loaded before the context is set, so only the lock check
        // and the deletion run with the context in place.
        return futureExecutor.tryExecuteBlocking(() -> {
                final ClusterEntity cluster = clusterService.get(clusterId);
                RequestContextHolder.set(context);
                delete(cluster);
            })
            .onSuccess(result -> log.trace("Cluster: delete({})", clusterId))
            .onFailure(error -> log.error("Cluster: delete({}): Failed: {}", clusterId, error.getMessage()))
            .onComplete(ar -> RequestContextHolder.remove());
    }

    private void delete(ClusterEntity cluster) {
        int clusterId = cluster.getId();
        // Deletion goes ahead only when the lock service reports the cluster as disabled;
        // otherwise ServiceIsBusyException names the cluster by id and name and nothing is
        // deleted.
        if (!clusterLockService.disabled(clusterId)) {
            throw new ServiceIsBusyException(cluster.getId(), cluster.getName());
        }
        clusterService.delete(clusterId);
    }

    @Override
    public Future<ClusterDto> createOrReplace(ApiPojoRequestContext<UpdateClusterRequestDto> requestContext,
                                              String clusterName) {
        // The V1 request carries no id, so -1 is passed as the id and clusterName goes into the
        // converted request; the V2 overload then turns -1 into a null id.
        return createOrReplace(new ApiPojoIdRequestContext<UpdateClusterRequestV2Dto>(
            requestContext.getCurrentUsername(),
            requestContext.getHost(),
            requestContext.getUserIp(),
            requestContext.getUserSession(),
            requestContext.getUserForwardedIp(),
            -1,
            clusterMapper.toNewDto(requestContext.getRequest(), clusterName)));
    }

    @Override
    public Future<ClusterDto> createOrReplace(ApiPojoIdRequestContext<UpdateClusterRequestV2Dto> requestContext) {
        final ClusterEntity cluster = clusterMapper.toClusterEntity(requestContext.getRequest());
        // A -1 id becomes null so save receives an entity without an id; any other id, say 7, is
        // kept and the entity is saved with id 7.
        cluster.setId(requestContext.getId() == -1 ? null : requestContext.getId());
        return Future.future(promise -> {
            // Context handling, validation and error mapping match create; only the id handling
            // above differs.
            futureExecutor.<ClusterEntity>tryExecuteBlocking(() -> {
                        RequestContextHolder.set(requestContext);
                        validateCluster(cluster);
                        return clusterService.save(cluster);
                    })
                    .onSuccess(clusterDao -> {
                                final ClusterDto clusterDto = clusterMapper.toClusterDto(clusterDao);
                                log.trace("Cluster: createOrReplace: {}", clusterDto);
                                promise.complete(clusterDto);
                            }
                    )
                    .onFailure(error -> {
                                final String errorMessage = "Cluster: createOrReplace: Failed: " + error.getMessage();
                                log.error(errorMessage, error);
                                if (error instanceof AdbmException) {
                                    promise.fail(error);
                                } else {
                                    promise.fail(new BadRequestException(errorMessage));
                                }
                            }
                    )
                    .onComplete(ar -> RequestContextHolder.remove());
        });
    }

    /**
     * Checks referenced configs and the version before saving; any exception thrown here fails the
     * create or update future.
     */
    private void validateCluster(ClusterEntity cluster) {
        if (cluster.getBackupConfigId() != null) {
            // The returned config is not used; only an exception this call throws has an effect
            // here.
            backupConfigService.get(cluster.getBackupConfigId());
        }
        // The version check runs only when a version is set, and a false result is reported as a
        // ClusterIssueException pointing to the cluster details.
        if (cluster.getVersion() != null && !versionService.checkClusterVersion(cluster)) {
            throw new ClusterIssueException("There are issues on the cluster. See cluster details for more information");
        }
        if (cluster.getLogicalBackupConfigId() != null) {
            // An empty Optional fails the request, e.g. id 12 gives "Logical backup config with id
            // 12 does not exist".
            logicalBackupConfigService.get(cluster.getLogicalBackupConfigId())
                    .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup config with id %d does not exist",
                            cluster.getLogicalBackupConfigId())));
        }
    }

    @Override
    public Future<List<ClusterActionDto>> getClusterActions(ClustersRequestContext requestContext) {
        // Clusters come from getList with the request's pagination and sorting, and
        // onComplete(promise) forwards the executor's success or failure unchanged.
        return Future.future(promise -> futureExecutor.<List<ClusterActionDto>>tryExecuteBlocking(() ->
            clusterService.getList(requestContext.getPaginationSortingCriteriaDto()).stream()
                .<ClusterActionDto>map(cluster -> {
                    // Only a lock of type BINARY_BACKUP_ACTION_EXECUTION marks a current action,
                    // and its root action is loaded; with no such lock the action stays null,
                    // which gives a null action id and name in the DTO.
                    ActionEntity currentAction = clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())
                            .map(clusterLockDto -> {
                                final ActionEntity action = actionService.get(clusterLockDto.getRootActionId());
                                log.trace("Got current action for cluster name {}, {}", cluster.getName(), action);
                                return action;
                            })
                            .orElse(null);
                    // The status is looked up from the state's string form and is passed, along
                    // with the cluster, to getAvailableActions below.
                    ServiceStatusDto status = ServiceStatusDto.fromValue(cluster.getState().toString());
                    ClusterGroupShortInfoDto clusterGroupInfo = null;
                    ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(cluster.getId());
                    // Group info is built only when the cluster has a group record; otherwise the
                    // DTO gets null.
                    if (clusterGroup != null) {
                        clusterGroupInfo = new ClusterGroupShortInfoDto(clusterGroup.getId(), clusterGroup.getName());
                    }
                    // The guid is passed as its string form, or null when the cluster has none.
                    return new ClusterActionDto(
                            cluster.getId(),
                            cluster.getGuid() != null ? cluster.getGuid().toString() : null,
                            cluster.getName(),
                            cluster.getVersion(),
                            getCurrentActionId(currentAction),
                            getCurrentActionName(currentAction),
                            cluster.getBackupConfigId(),
                            clusterService.getAvailableActions(cluster, status),
                            status,
                            clusterGroupInfo,
                            toClusterIssuesDto(clusterService.getIssues(cluster.getId())));
                })
                .collect(Collectors.toList())).onComplete(promise)
        );
    }

    @Override
    public Future<List<ClusterBackupConfigDto>> getBackupConfigs(int clusterId) {
        // The executor's future is mapped directly, so failures are only logged and then passed on
        // unchanged. Configs are ordered by version, highest first, e.g. versions 1, 3, 2 come out
        // as 3, 2, 1; createdAt is turned into epoch milliseconds and the status is matched by its
        // value string.
        return futureExecutor.tryExecuteBlocking(() -> backupConfigService.getAllClusterConfigs(clusterId))
            .map(configs -> configs.stream()
                .sorted(Comparator.comparingInt(ClusterConfigEntity::getVersion).reversed())
                .map(entity ->
                    new ClusterBackupConfigDto(
                        entity.getBackupConfigId(),
                        entity.getVersion(),
                        entity.getUsername(),
                        DateTimeUtils.toEpochMilli(entity.getCreatedAt()),
                        entity.isCurrent(),
                        BackupConfigStatusDto.fromValue(entity.getBackupConfigStatus().getValue())))
                .toList())
                .onFailure(error -> {
                    final String errorMessage = "Cluster: getBackupConfigs: Failed: " + error.getMessage();
                    log.error(errorMessage, error);
                });
    }

    private String getCurrentActionName(ActionEntity currentAction) {
        // With no current action the name is null; otherwise the action type's enum name is turned
        // into a description by actionDescriptionProvider.
        return currentAction != null ? actionDescriptionProvider.get(currentAction.getType().name()) : null;
    }

    private String getCurrentActionId(ActionEntity currentAction) {
        // Null when no action was found, else the action id as a string.
        return currentAction != null ? currentAction.getId().toString() : null;
    }

    private List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecords) {
        // A null list from the mapper is returned as null rather than as an empty list, so callers
        // set null issues in that case.
        List<ClusterIssueDto> clusterIssues = clusterMapper.toClusterIssuesDto(clusterIssueRecords);
        if (clusterIssues == null) {
            return null;
        }
        // Texts are set on the mapped DTOs in place: unsupported-version issues get a translated
        // message built from component and details, and every other issue reads "component:
        // details", e.g. component "disk" with details "full" gives "disk: full".
        clusterIssues
                .forEach(
                        issue -> issue.setText(
                                issue.getIssueType().equals(ClusterIssueType.unsupported_version.name())
                                        ? messageProvider.get(TranslatedMessage.CLUSTER_ISSUE_TEXT, issue.getComponent(), issue.getDetails())
                                        : "%s: %s".formatted(issue.getComponent(), issue.getDetails())
                        )
                );
        return clusterIssues;
    }
}
