/*
 * Handles the backup endpoints of the UI on Vert.x futures. Each operation first runs its database
 * lookup through futureExecutor.tryExecuteBlocking, then continues in compose or map callbacks.
 * Write operations resolve the active cluster and create an action record from the route type.
 * They then fill an ExchangeDto with route attributes and headers, and hand an ActionRouteDto to
 * the injected route executor, which returns the resulting ActionDto. Read operations map backup
 * entities to DTOs and turn missing data or bad filters into ResourceNotFoundException or
 * BadRequestException.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.service.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiUUIDRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.mapper.BackupMapper;
import io.arenadata.adbm.core.api.ui.binary.backup.service.ApiBackupService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.dto.BackupsForVerificationData;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupActionDto;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.ResumeBackupRequestDto;
import io.arenadata.adbm.core.ui.model.VerifyRequestDto;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.vertx.core.Future;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Implements ClusterGroupUtil so that checkGroupAndGetClusterId is available. Its result is kept
 * apart from cluster.getId(): the result is used for restore-point checks and group attributes,
 * while cluster.getId() stays the route target and the action owner.
 */
@Service
public class ApiBackupServiceImpl implements ApiBackupService, ClusterGroupUtil {
    private static final Logger log = LoggerFactory.getLogger(ApiBackupServiceImpl.class);

    /**
     * Collaborators are set once by the constructor, never reassigned, and exposed through the
     * plain getters at the end of the class.
     */
    private final ActionFactory actionFactory;
    private final ActionService actionService;
    private final ActionDtoFactory actionDtoFactory;
    private final ClusterService clusterService;
    private final FutureExecutor futureExecutor;
    private final ActionRouteService actionRouteService;
    private final BackupService backupService;
    private final BackupDtoFactory backupDtoFactory;
    private final BackupMapper backupMapper;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;
    private final MessageProvider messageProvider;

    /**
     * Because of the qualifier, every route started by this class runs through the bean named
     * binaryBackupActionRouteExecutorService, not any other ActionRouteService.
     */
    public ApiBackupServiceImpl(ActionFactory actionFactory,
                                ActionService actionService,
                                ActionDtoFactory actionDtoFactory,
                                FutureExecutor futureExecutor,
                                @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                BackupService backupService,
                                ClusterService clusterService,
                                BackupDtoFactory backupDtoFactory,
                                BackupMapper backupMapper,
                                RestorePointService restorePointService,
                                BackupConfigService backupConfigService,
                                MessageProvider messageProvider) {
        this.actionFactory = actionFactory;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.actionRouteService = actionRouteService;
        this.backupService = backupService;
        this.clusterService = clusterService;
        this.backupDtoFactory = backupDtoFactory;
        this.backupMapper = backupMapper;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    /**
     * ADPG backup start, reduced compared with startBackup: there is no group resolution, no
     * duplicate restore-point-name check and no in-progress check. The exchange carries only the
     * target cluster id and the raw request, with no ROOT_ACTION_ID.
     */
    @Override
    public Future<ActionDto> startBackupAdpg(ApiClusterRequestContext<BackupRequestDto> context) {
        // A failure of the blocking lookup fails the returned future, and the compose callback is
        // never run, so no action is created.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    RouteType routeType = RouteType.ADPG_START_BACKUP;
                    // The action is created before the route runs because ActionRouteDto must
                    // carry it.
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    BackupRequestDto request = context.getRequest();
                    ExchangeDto exchangeDto = new ExchangeDto();
                    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
                    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, request);
                    return actionRouteService.execute(
                            new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(),
                                    routeType, action, exchangeDto));
                });
    }

    /**
     * The restore point name is read from the request before the cluster lookup. A name that
     * already exists for the resolved cluster id ends the call with a failed BadRequestException
     * future before any action is created.
     */
    @Override
    public Future<ActionDto> startBackup(ApiClusterRequestContext<BackupRequestDto> context) {
        String rpName = context.getRequest().getRpName();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    // isExistByName runs inside the compose callback rather than through
                    // tryExecuteBlocking; any exception it throws fails the composed future.
                    return restorePointService.isExistByName(rpName, clusterId) ?
                            Future.failedFuture(new BadRequestException(String.format("Restore point with name [%s] already exists", rpName)))
                            :
                            startBackup(cluster, context, clusterId);
                });
    }

    /**
     * Guards against concurrent backups. If the latest start-backup action of the cluster is
     * missing or finished, a new START_BACKUP route is launched. Otherwise the running action is
     * returned as a succeeded future. For example, a second call while the first backup is still
     * running gives back the first action's DTO and starts nothing.
     */
    private Future<ActionDto> startBackup(ClusterEntity cluster, ApiClusterRequestContext<BackupRequestDto> context, int clusterId) {
        // The lookup uses cluster.getId(), not the group-resolved clusterId, so the in-progress
        // check is per physical cluster.
        return futureExecutor.tryExecuteBlocking(() -> actionService.getLatestStartBackupAction(cluster.getId()))
                .compose(latestStartBackupAction -> {
                    if (isLatestStartBackupActionFinished(latestStartBackupAction)) {
                        RouteType routeType = RouteType.START_BACKUP;
                        ActionEntity action = createAction(cluster.getId(), routeType, context);
                        ExchangeDto exchangeDto = createStartBackupExchangeDto(cluster, context.getRequest(), clusterId, action);
                        return actionRouteService.execute(
                                new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(),
                                        routeType, action, exchangeDto));
                    } else {
                        // Reaching here is not an error: the caller gets a success response that
                        // describes the existing action.
                        log.info("Action {} is already in progress", latestStartBackupAction.getType());
                        return Future.succeededFuture(actionDtoFactory.create(latestStartBackupAction, cluster));
                    }
                });
    }

    /**
     * A null action means no backup was ever started for this cluster, so a new one is allowed.
     * Otherwise the answer depends only on ActionStatus.isFinished for its status.
     */
    private boolean isLatestStartBackupActionFinished(ActionEntity latestStartBackupAction) {
        Optional<ActionEntity> startBackupActionOpt = Optional.ofNullable(latestStartBackupAction);
        if (startBackupActionOpt.isPresent()) {
            ActionEntity startBackupAction = startBackupActionOpt.get();
            return ActionStatus.isFinished(startBackupAction.getStatus());
        } else {
            return true;
        }
    }

    /**
     * The exchange carries the target cluster, the request, the restore point name and the root
     * action id for the route. The IS_CLUSTER_GROUP header is true exactly when the cluster has a
     * group id, and only then are GROUP_CLUSTER_ID and GROUP_ID added.
     */
    private ExchangeDto createStartBackupExchangeDto(final ClusterEntity cluster, BackupRequestDto request, int clusterId, ActionEntity action) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        // ROOT_ACTION_ID needs action.getId(), so this builder must be called after createAction.
        exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
        return exchangeDto;
    }

    /**
     * Builds the action from the route type: its start action becomes the action type and its
     * origin the action origin. The username and host come from the request context, and
     * hasChildren is always true.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, BaseClusterRequestContext context) {
        return actionFactory.create(
                clusterId,
                CreateActionParam.builder()
                        .type(routeType.getStartAction())
                        .username(context.getCurrentUsername())
                        .hostname(context.getHost())
                        .hasChildren(true)
                        .origin(routeType.getActionOrigin())
                        .build());
    }

    /**
     * The backup config id is checked inside map, so a cluster without one fails the future with
     * ResourceNotFoundException. The message carries the requested cluster id.
     */
    @Override
    public Future<BackupActionDto> getBackupAction(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .map(cluster -> Optional.ofNullable(cluster.getBackupConfigId())
                        .map(backupConfigId -> createBackupAction(cluster))
                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup config for clusterName %s not found", context.getClusterId()))));
    }

    /**
     * Proposes parameters for a new full backup without starting it. The timestamp is taken in UTC
     * now, and the restore point name is derived from the cluster id and that timestamp. The
     * config id, version and repo hash describe the cluster's current backup config; the third
     * constructor argument is always null.
     */
    private BackupActionDto createBackupAction(ClusterEntity cluster) {
        LocalDateTime backupDateTime = LocalDateTime.now(ZoneOffset.UTC);
        BackupType backupType = BackupType.FULL;
        String rpName = BackupUtil.getRestorePointName(cluster.getId(), backupDateTime);
        return new BackupActionDto(Optional.of(backupConfigService.get(cluster.getBackupConfigId()))
                .map(backupConfig -> new ClusterBackupConfigVersionDto(
                        cluster.getBackupConfigId(),
                        backupConfig.getVersion(),
                        null,
                        backupConfig.getRepoHash(),
                        cluster.getGuidString()
                ))
                .orElse(null),
                DateTimeUtils.toEpochMilli(backupDateTime),
                BackupTypeDto.fromValue(backupType.getValue()),
                rpName
        );
    }

    @Override
    public Future<List<BackupRowDto>> getBackups(BackupsCriteriaDto criteriaDto) {
        // A fresh promise wraps the chain so that failures can be translated before they reach the
        // caller. An empty result from the service yields an empty list.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> backupService.getBackups(criteriaDto))
                .map(backupExtList -> backupExtList.stream()
                        .map(backupMapper::toBackupRowDto)
                        .collect(Collectors.toList()))
                .onSuccess(promise::complete)
                .onFailure(error -> {
                        // A bad filter parameter is logged and re-raised as BadRequestException
                        // with the same message. Every other error passes through unchanged.
                        if(error instanceof InvalidFilterParameterException) {
                            log.error(error.getMessage(), error) ;
                            promise.fail(new BadRequestException(error.getMessage()));
                        } else {
                            promise.fail(error);
                        }
                    }));
    }

    @Override
    public Future<BackupDto> getBackup(BackupRequestContext backupRequestContext) {
        // The whole chain runs in one blocking call. If getBackupInfo returns null, the future
        // fails with ResourceNotFoundException. Otherwise the backup's own cluster is looked up as
        // active, and the backup's history by guid is fetched for the DTO factory.
        return futureExecutor.tryExecuteBlocking(() -> Optional.ofNullable(backupService.getBackupInfo(backupRequestContext.getId()))
                .map(backup -> {
                    ClusterEntity cluster = clusterService.getActive(backup.getClusterId());
                    return backupDtoFactory.create(backup, cluster, backupService.getBackupHistory(backup.getGuid()));
                })
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup with id %s does not exist", backupRequestContext.getId()))));
    }

    /**
     * Proposes parameters for resuming the latest backup found for the group-resolved cluster id.
     * The config id comes from that backup's own config. The version and repo hash come from
     * backupConfigService.getLatest for the clusterId parameter, so the two can describe different
     * config records. The backup type is copied from the backup, and a new restore point name is
     * derived from cluster.getId() and the current time.
     */
    @Override
    public Future<BackupActionDto> getResumeBackupAction(final int clusterId) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .map(cluster -> {
                    int realClusterId = checkGroupAndGetClusterId(cluster);
                    BackupEntity backup = getLatestBackupForResume(realClusterId);
                    LocalDateTime now = DateTimeUtils.localDateTimeNow();
                    BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
                    int backupConfigId = backup.getBackupConfigWrapper().getId();
                    return new BackupActionDto(
                            new ClusterBackupConfigVersionDto(
                                    backupConfigId,
                                    backupConfig.getVersion(),
                                    null,
                                    backupConfig.getRepoHash(),
                                    cluster.getGuidString()
                            ),
                            DateTimeUtils.toEpochMilli(now),
                            BackupTypeDto.fromValue(backup.getType().getValue()),
                            BackupUtil.getRestorePointName(cluster.getId(), now)
                    );
                });

    }

    /**
     * An empty Optional becomes ResourceNotFoundException. The message names failed or stopped
     * backups. This method is shared by getResumeBackupAction and resumeBackup.
     */
    private BackupEntity getLatestBackupForResume(int clusterId) {
        return backupService.getLatestBackup(clusterId).orElseThrow(() ->
                new ResourceNotFoundException(String.format("Failed or stopped backup for cluster %s does not exist", clusterId))
        );
    }

    /**
     * Applies the same duplicate restore-point-name rejection as startBackup, against the
     * group-resolved cluster id.
     */
    @Override
    public Future<ActionDto> resumeBackup(ApiClusterRequestContext<ResumeBackupRequestDto> context) {
        String rpName = context.getRequest().getRpName();
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    return restorePointService.isExistByName(rpName, clusterId) ?
                            Future.failedFuture(new BadRequestException(String.format("Restore point with name [%s] already exists", rpName)))
                            :
                            resumeBackup(cluster, context, clusterId);
                });
    }

    /**
     * Unlike startBackup, there is no in-progress check. Only a latest backup of type FULL may be
     * resumed: the exception thrown inside compose fails the returned future before any action is
     * created.
     */
    private Future<ActionDto> resumeBackup(ClusterEntity cluster, ApiClusterRequestContext<ResumeBackupRequestDto> context, int clusterId) {
        return futureExecutor.tryExecuteBlocking(() -> getLatestBackupForResume(clusterId))
                .compose(latestBackup -> {
                    if (latestBackup.getType() != BackupType.FULL) {
                        throw new IllegalStateException("Resume action is allowed only for backups of type full");
                    }
                    RouteType routeType = RouteType.RESUME_BACKUP;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createResumeBackupExchangeDto(cluster, latestBackup, context.getRequest(), clusterId);
                    return actionRouteService.execute(
                            new ActionRouteDto(
                                    cluster.getId(),
                                    cluster.getGuidString(),
                                    cluster.getName(),
                                    routeType,
                                    action,
                                    exchangeDto));
                });
    }

    /**
     * Differs from the start-backup exchange in three ways: it carries the resume request and the
     * latest backup entity under BACKUP, and it sets no ROOT_ACTION_ID. The group header and group
     * attributes follow the same rule as for starting a backup.
     */
    private ExchangeDto createResumeBackupExchangeDto(ClusterEntity cluster, BackupEntity latestBackup, ResumeBackupRequestDto request, int clusterId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.RESUME_BACKUP_REQUEST, request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP, latestBackup);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        return exchangeDto;
    }

    /**
     * Verification for a possibly grouped cluster. The group-resolved id selects which restore
     * point and which backups are verified.
     */
    @Override
    public Future<ActionDto> verify(ApiClusterRequestContext<VerifyRequestDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    RouteType routeType = RouteType.VERIFY_BACKUPS;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    VerifyRequestDto request = context.getRequest();
                    ExchangeDto exchangeDto = createVerifyBackupsExchangeDto(cluster, request, clusterId);
                    return actionRouteService.execute(
                            new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(),
                                    routeType, action, exchangeDto));
                });
    }

    /**
     * ADPG verification never names a restore point. Passing a null request selects the branch
     * that verifies getBackupsForVerification for cluster.getId().
     */
    @Override
    public Future<ActionDto> verifyAdpg(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    RouteType routeType = RouteType.ADPG_VERIFY_BACKUPS;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createVerifyBackupsExchangeDto(cluster, null, cluster.getId());
                    return actionRouteService.execute(
                            new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(),
                                    routeType, action, exchangeDto));
                });
    }

    /**
     * Runs in two modes. With a restore point name, it verifies only that restore point's backups
     * and flags the run with IS_RUN_VERIFY_BACKUP. Without one, it verifies whatever
     * getBackupsForVerification returns, and that header is not set. Exceptions thrown here occur
     * inside a compose callback, so they fail the caller's future.
     */
    private ExchangeDto createVerifyBackupsExchangeDto(final ClusterEntity cluster, VerifyRequestDto request, int clusterId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        BackupsForVerificationData backupsForVerification;
        if (request != null && request.getRpName() != null) {
            // A restore point name unknown for this cluster id fails with IllegalArgumentException
            // before anything is attached.
            RestorePointEntity restorePoint = restorePointService.getByClusterAndName(clusterId, request.getRpName())
                    .orElseThrow(() -> new IllegalArgumentException("Restore point with name " + request.getRpName() + " doesn't exist."));
            backupsForVerification = backupService.getByRpId(clusterId, restorePoint.getId());
            exchangeDto.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, true);
            // The first backup of the restore point's list is taken as the nearest to the restore
            // target. An empty list would make get(0) throw.
            exchangeDto.setRouteAttribute(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backupsForVerification.getBackups().get(0));
        } else {
            backupsForVerification = backupService.getBackupsForVerification(clusterId);
        }
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }
        // Both modes end with the same request object: the chosen backups, their storages and a
        // constant false flag.
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST,
                new BackupsVerificationRequest(backupsForVerification.getBackups(), backupsForVerification.getBackupStorages(), false));
        return exchangeDto;
    }

    /**
     * Deletion of a single backup found by its UUID. All validation happens in
     * checkBackupCanBeDeleted before the cluster lookup and action creation, so a rejected delete
     * leaves no action behind. The action is built with the same parameters createAction would
     * use, taking user and host from the UUID context.
     */
    @Override
    public Future<ActionDto> deleteBackupAdpg(ApiUUIDRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> backupService.get(context.getId()))
                .compose(backup -> {
                    checkBackupCanBeDeleted(backup);
                    ClusterEntity cluster = clusterService.getActive(backup.getClusterId());
                    RouteType routeType = RouteType.ADPG_DETETE_BACKUP;
                    ActionEntity action = actionFactory.create(
                            cluster.getId(),
                            CreateActionParam.builder()
                                    .type(routeType.getStartAction())
                                    .username(context.getCurrentUsername())
                                    .hostname(context.getHost())
                                    .hasChildren(true)
                                    .origin(routeType.getActionOrigin())
                                    .build());
                    ExchangeDto exchangeDto = new ExchangeDto();
                    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
                    exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
                    // The route receives the backup entity itself, together with the root action
                    // id, so it can act on that exact backup.
                    exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP, backup);
                    return actionRouteService.execute(
                            new ActionRouteDto(cluster.getId(), cluster.getGuidString(), cluster.getName(),
                                    routeType, action, exchangeDto));
                });
    }

    /**
     * Only backups in status DONE, STOPPED, FAILED or INVALID may be deleted; any other status
     * throws IllegalStateException. A backup whose guid appears among the backups excluded from
     * cleanup for its cluster is also refused.
     */
    private void checkBackupCanBeDeleted(BackupEntity backup) {
        if (!List.of(BackupStatus.DONE, BackupStatus.STOPPED, BackupStatus.FAILED, BackupStatus.INVALID)
                .contains(backup.getStatus())) {
            throw new IllegalStateException("Couldn't delete backup in status " + backup.getStatus());
        }
        CleanupExcludeData cleanupExcludeData = backupService.getExcludeBackupDataForCleanup(backup.getClusterId());
        // Flattens every exclude entry into its backups and compares guids. A single match is
        // enough, so findAny stops at the first hit.
        cleanupExcludeData.getExcludeBackupData().stream()
                .flatMap(excludeData -> excludeData.getBackups().stream())
                .map(BackupEntity::getGuid)
                .filter(backupId -> backupId.equals(backup.getGuid()))
                .findAny()
                .ifPresent(backupId -> {
                    // Thrown from inside ifPresent, so it propagates out of the method and fails
                    // the deleteBackupAdpg future.
                    throw new IllegalStateException("Couldn't delete. Backup " + backupId + " is protected from cleanup");
                });
    }

    /**
     * Plain accessors return the injected collaborators unchanged.
     */
    public ActionFactory getActionFactory() {
        return actionFactory;
    }

    public ActionService getActionService() {
        return actionService;
    }

    public ActionDtoFactory getActionDtoFactory() {
        return actionDtoFactory;
    }

    /**
     * Implements an accessor declared by one of the implemented interfaces.
     */
    @Override
    public ClusterService getClusterService() {
        return clusterService;
    }

    public FutureExecutor getFutureExecutor() {
        return futureExecutor;
    }

    public ActionRouteService getActionRouteService() {
        return actionRouteService;
    }

    public BackupService getBackupService() {
        return backupService;
    }

    public BackupDtoFactory getBackupDtoFactory() {
        return backupDtoFactory;
    }

    public BackupMapper getBackupMapper() {
        return backupMapper;
    }

    public RestorePointService getRestorePointService() {
        return restorePointService;
    }

    public BackupConfigService getBackupConfigService() {
        return backupConfigService;
    }

    /**
     * Also an interface accessor, returning the injected MessageProvider.
     */
    @Override
    public MessageProvider getMessageProvider() {
        return messageProvider;
    }
}
