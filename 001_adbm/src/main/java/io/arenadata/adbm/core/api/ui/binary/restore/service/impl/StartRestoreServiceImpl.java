/*
 * Starts three kinds of restore on a cluster (a full restore by restore point name, an ADPG
 * restore by a typed target, and a table restore) and also reports whether a failed restore can be
 * retried and which databases can be table-restored. Each start method loads the active cluster on
 * a blocking executor and chains Vert.x futures. It creates an action entity, builds an
 * ExchangeDto of route attributes and headers, and passes both inside an ActionRouteDto to the
 * qualified action route service. Full and ADPG restores cancel paused streams first, while full
 * and table restores resolve a restore point before any action is created. Both exchange builders
 * start from initExchangeDto, which sets the target cluster id, the restore point data when there
 * is one, and the next timeline id.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service.impl;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;
import io.arenadata.adbm.core.api.ui.binary.restore.mapper.RestoreMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.service.PossibleRetryRestoreService;
import io.arenadata.adbm.core.api.ui.binary.restore.service.StartRestoreService;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.DatabaseInfoService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestoreActionDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableActionDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.Collections;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.Getter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Getter
public class StartRestoreServiceImpl implements StartRestoreService, ClusterGroupUtil {
    private static final Logger log = LoggerFactory.getLogger(StartRestoreServiceImpl.class);
    private final ActionFactory actionFactory;
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;
    private final BackupService backupService;
    private final PossibleRetryRestoreService possibleRetryRestoreService;
    private final FutureExecutor futureExecutor;
    private final RestoreMapper mapper;
    private final AgentProvider agentProvider;
    private final DatabaseInfoService databaseInfoService;
    private final ApiStreamActionService streamActionService;
    private final StreamService streamService;
    private final MessageProvider messageProvider;
    private final SystemDatabasesProperties systemDatabasesProperties;
    private final ClusterService clusterService;

    /**
     * Constructor injection. The route service is the bean qualified
     * "binaryBackupActionRouteExecutorService", so every route started here, of all three restore
     * kinds, runs through that one executor.
     */
    public StartRestoreServiceImpl(final ActionFactory actionFactory,
                                   @Qualifier("binaryBackupActionRouteExecutorService") final ActionRouteService actionRouteService,
                                   final RestorePointService restorePointService,
                                   final BackupService backupService,
                                   final PossibleRetryRestoreService possibleRetryRestoreService,
                                   final FutureExecutor futureExecutor,
                                   final RestoreMapper mapper,
                                   final AgentProvider agentProvider,
                                   final DatabaseInfoService databaseInfoService,
                                   final ApiStreamActionService streamActionService,
                                   final StreamService streamService,
                                   final MessageProvider messageProvider,
                                   final SystemDatabasesProperties systemDatabasesProperties,
                                   final ClusterService clusterService) {
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.backupService = backupService;
        this.possibleRetryRestoreService = possibleRetryRestoreService;
        this.futureExecutor = futureExecutor;
        this.mapper = mapper;
        this.agentProvider = agentProvider;
        this.databaseInfoService = databaseInfoService;
        this.streamActionService = streamActionService;
        this.streamService = streamService;
        this.messageProvider = messageProvider;
        this.systemDatabasesProperties = systemDatabasesProperties;
        this.clusterService = clusterService;
    }

    @Override
    public Future<ActionDto> startRestore(final ApiClusterRequestContext<RestoreRequestDto> context) {
        final RestoreRequestDto request = context.getRequest();
        // The cluster lookup runs as blocking work. The next stage receives the result of
        // cancelPausedStreams, which the following lambda uses as the cluster entity. Exceptions
        // thrown inside a compose function fail the returned Vert.x future rather than escaping to
        // the caller.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> streamActionService.cancelPausedStreams(cluster, context))
                .compose(cluster -> {
                    RouteType routeType = RouteType.START_RESTORE;
                    // The restore point is looked up under the id chosen by the group check, which
                    // for a grouped cluster comes from the ClusterGroupUtil default. The action
                    // and the route, however, always use cluster.getId().
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    return getRestorePoint(clusterId, request.getRpName())
                            .compose(restorePoint -> {
                                // The action is created only after the restore point resolves, so
                                // a request naming an unknown restore point fails with
                                // BadRequestException before any action exists.
                                ActionEntity action = createAction(cluster.getId(), routeType, context);
                                RestoreRequestCamelDto camelRequest = mapper.toCamelDto(request);
                                // A full restore always targets a restore point by name, so
                                // RP_NAME is the target type recorded in the headers.
                                ExchangeDto exchangeDto = createExchangeDto(cluster, restorePoint, camelRequest, RestoreTargetType.RP_NAME);

                                return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                                        cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                            });
                });
    }

    @Override
    public Future<ActionDto> startRestoreAdpg(final ApiClusterRequestContext<RestoreRequestAdpgDto> context) {
        final RestoreRequestAdpgDto request = context.getRequest();
        // Unlike startRestore, this path does no cluster group check and never resolves a restore
        // point, so it never reaches getRestorePoint.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(clusterDto -> streamActionService.cancelPausedStreams(clusterDto, context))
                .compose(clusterDto -> {
                    RouteType routeType = RouteType.ADPG_START_RESTORE;
                    ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                    RestoreRequestCamelDto camelRequest = mapper.toCamelDto(request);
                    // The client's target type is mapped to the route enum. Only the BACKUP_NAME
                    // kind is validated here; other kinds pass through to the route unchecked.
                    RestoreTargetType restoreTargetType = mapper.toRestoreTarget(request.getRestoreTarget().getType());
                    if (restoreTargetType.equals(RestoreTargetType.BACKUP_NAME)) {
                        //check only
                        checkBackupExists(request.getRestoreTarget().getValue());
                    }
                    //restore point unused
                    ExchangeDto exchangeDto = createExchangeDto(clusterDto, null, camelRequest, restoreTargetType);

                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(),
                            clusterDto.getGuidString(), clusterDto.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Picks the cluster id used for restore point lookup. A cluster without a group uses its own
     * id. A grouped cluster that is currently a running stream source is rejected with the
     * translated CLUSTER_IS_DEMOTING message. Any other grouped cluster is resolved by the
     * ClusterGroupUtil default method.
     */
    @Override
    public int checkGroupAndGetClusterId(ClusterEntity cluster) {
        if (cluster.getClusterGroupId() == null) {
            return cluster.getId();
        }
        if (streamService.isRunningStreamSource(cluster.getId())) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_IS_DEMOTING));
        }
        return ClusterGroupUtil.super.checkGroupAndGetClusterId(cluster);
    }

    @Override
    public Future<ActionDto> startTableRestore(ApiClusterRequestContext<RestoreTableRequestDto> context) {
        final RestoreTableRequestDto request = context.getRequest();
        // Unlike the full restore, paused streams are not cancelled before a table restore.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    RouteType routeType = RouteType.TABLE_RESTORE;
                    return getRestorePoint(clusterId, request.getRpName())
                            .compose(restorePoint -> {
                                ActionEntity action = createAction(cluster.getId(), routeType, context);
                                // The table overload sets no retry, force, dispatcher-topology or
                                // archive-mode headers.
                                ExchangeDto exchangeDto = createExchangeDto(cluster, restorePoint, request);

                                return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                                        cluster.getGuidString(), cluster.getName(), routeType, action, exchangeDto));
                            });
                });
    }

    /**
     * Resolves a restore point by cluster id and name on the blocking executor. A missing row
     * becomes BadRequestException, which fails the returned future with the name quoted in the
     * message.
     */
    private Future<RestorePointEntity> getRestorePoint(int clusterId, String rpName) {
        return futureExecutor.tryExecuteBlocking(() ->
                restorePointService.getByClusterAndName(clusterId, rpName)
                        .orElseThrow(() -> new BadRequestException(String.format("Restore point with name `%s` doesn't exist", rpName)))
        );
    }

    /**
     * Returns the backup for a UUID string. Only ResourceNotFoundException from the service is
     * mapped to an AdbmException with HTTP 422 (UNPROCESSABLE_ENTITY). Any other failure
     * propagates as thrown.
     */
    private BackupEntity checkBackupExists(String backupId) {
        try {
            return backupService.get(UUID.fromString(backupId));
        } catch (ResourceNotFoundException e) {
            throw AdbmException.create(HttpResponseStatus.UNPROCESSABLE_ENTITY.code(),
                    String.format("Backup with id `%s` doesn't exist", backupId));
        }
    }

    @Override
    public Future<RestoreActionDto> readyToRetry(int clusterId) {
        // Two separate blocking calls: one resolves the active cluster, and one asks the retry
        // service about that cluster's id.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(() -> {
                    RetryRestoreResult retryRestoreResult = possibleRetryRestoreService.checkByCluster(clusterDto.getId());
                    // When there is no last failed restore, the result carries only the ready flag
                    // and nulls for all eight restore settings. Otherwise those settings are
                    // copied from the failed restore, so the UI can prefill a retry. The mirror
                    // mode is converted through its string value into the DTO enum.
                    return Optional.ofNullable(retryRestoreResult.getLastFailedRestore())
                            .map(retryResult -> new RestoreActionDto(
                                    retryRestoreResult.isReady(),
                                    retryRestoreResult.getLastFailedRestore().getDatabases(),
                                    retryRestoreResult.getLastFailedRestore().isForce(),
                                    retryRestoreResult.getLastFailedRestore().getTarget().getRestorePointId(),
                                    retryRestoreResult.getLastFailedRestore().isDelta(),
                                    retryRestoreResult.getLastFailedRestore().isForceRestore(),
                                    retryRestoreResult.getLastFailedRestore().getProcessMax(),
                                    MirrorRestoreModeDto.fromValue(
                                            retryRestoreResult.getLastFailedRestore().getMirrorRestoreMode().getValue()),
                                    retryRestoreResult.getLastFailedRestore().isRunVerify()))
                            .orElse(new RestoreActionDto(retryRestoreResult.isReady(),
                                    null, null, null, null,
                                    null, null, null, null));

                }));
    }

    @Override
    public Future<RestoreTableActionDto> getRestoreTableInfo(int clusterId) {
        // Database names come from the first dispatcher the agent provider returns. A cluster with
        // no dispatchers yields an empty list rather than an error.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(clusterDto -> futureExecutor.tryExecuteBlocking(() ->
                        agentProvider.getDispatchers(clusterDto.getId()).stream()
                                .findFirst()
                                .map(databaseInfoService::getDatabaseList)
                                .orElse(Collections.emptyList())
                        ))
                .map(dbList -> new RestoreTableActionDto(dbList.stream()
                        .filter(dbName -> !systemDatabasesProperties.getExclude().contains(dbName))
                        .collect(Collectors.toList())));

    }

    /**
     * Builds the exchange for full and ADPG restores. It combines the client's retry request with
     * the retry service's verdict and the cluster state to set the retry, force and
     * dispatcher-topology flags.
     */
    private ExchangeDto createExchangeDto(final ClusterEntity cluster,
                                          final RestorePointEntity restorePoint,
                                          RestoreRequestCamelDto camelRequest,
                                          RestoreTargetType restoreTargetType) {
        ExchangeDto exchangeDto = initExchangeDto(cluster, restorePoint);
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_REQUEST, camelRequest);
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, RestoreType.SELF_RESTORE);
        boolean isRetry = camelRequest.getIsRetry();
        // A requested retry is honoured only when the retry service reports the cluster ready.
        // Otherwise isRetry falls back to false and the restore proceeds as a new one.
        if (isRetry) {
            RetryRestoreResult retryRestoreResult = possibleRetryRestoreService.checkByCluster(cluster.getId());
            isRetry = retryRestoreResult.isReady();
            if (isRetry) {
                // This header is written only for an accepted retry, so the route can tell whether
                // the previous start restore command itself failed.
                exchangeDto.getHeaders().put(HeaderAttribute.IS_LAST_START_RESTORE_COMMAND_FAILED.getName(), retryRestoreResult.isStartRestoreCommandFailed());
            }
        }
        exchangeDto.getHeaders().put(HeaderAttribute.IS_NEED_RETRY_LAST_RESTORE.getName(), isRetry);

        // Force applies only to a DOWN cluster that is not retrying. For example, a DOWN cluster
        // with an accepted retry gives isForce=false. A DOWN cluster without a retry gives
        // isForce=true. Any other state gives false.
        boolean isForce = cluster.getState().equals(ClusterState.DOWN) && !isRetry;
        exchangeDto.setHeader(HeaderAttribute.IS_FORCE_RESTORE, isForce);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);

        // For a grouped cluster, the group id and the restore point's owning cluster id are added
        // and archive mode is switched on. This branch reads restorePoint, which the ADPG path
        // passes as null.
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, restorePoint.getClusterId());
            exchangeDto.setHeader(HeaderAttribute.ARCHIVE_MODE, ArchiveMode.on);
        }

        // The computed force flag replaces whatever the client sent in the camel request, which is
        // already stored as the RESTORE_REQUEST attribute.
        camelRequest.setIsForceRestore(isForce);
        if (isForce) {
            log.info("Start restore with force flag");
        } else {
            log.info("Start restore without force flag");
        }

        // On retry or forced restore, dispatchers are looked up by the cluster topology
        exchangeDto.getHeaders().put(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), isRetry || isForce);

        // The verify flag is copied from the request as is.
        exchangeDto.getHeaders().put(HeaderAttribute.IS_RUN_VERIFY_BACKUP.getName(), camelRequest.getIsRunVerify());

        // The route receives the target type chosen by the caller: RP_NAME for a full restore, or
        // the mapped client type for ADPG.
        exchangeDto.getHeaders().put(HeaderAttribute.RESTORE_TARGET_TYPE.getName(), restoreTargetType);
        return exchangeDto;
    }

    /**
     * Shared starting point for both exchange builders.
     */
    private ExchangeDto initExchangeDto(ClusterEntity cluster, RestorePointEntity restorePoint) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        //rp unused for adpg restore api
        if (restorePoint != null) {
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, restorePoint.getRpName());
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_MAP, restorePoint.getRpMap());
            exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_BACKUP_CONFIG_ID, restorePoint.getBackupConfigId());
            exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_POINT_ID, restorePoint.getId());
        }
        // The restore is given the timeline after the cluster's current one. For example, timeline
        // 7 gives NEW_TIMELINE_ID 8.
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_TIMELINE_ID, Integer.valueOf(cluster.getTimelineId().intValue() + 1));
        return exchangeDto;
    }

    /**
     * Builds the exchange for a table restore. The restore type is TABLE_RESTORE and the target
     * type is always RP_NAME. Grouped clusters get the group attributes but not the archive-mode
     * header that full restores set.
     */
    private ExchangeDto createExchangeDto(final ClusterEntity cluster,
                                          final RestorePointEntity restorePoint,
                                          RestoreTableRequestDto request) {
        ExchangeDto exchangeDto = initExchangeDto(cluster, restorePoint);
        // The table request is mapped to the camel form here, whereas the full restore maps it in
        // the caller.
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_REQUEST, mapper.toCamelDto(request));
        log.info("Starting table restore");
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, RestoreType.TABLE_RESTORE);

        exchangeDto.getHeaders().put(HeaderAttribute.IS_RUN_VERIFY_BACKUP.getName(), request.getIsRunVerify());

        exchangeDto.getHeaders().put(HeaderAttribute.RESTORE_TARGET_TYPE.getName(), RestoreTargetType.RP_NAME);

        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
            // The restore point's owning cluster id can differ from this cluster's id, because the
            // restore point was looked up under the id chosen by checkGroupAndGetClusterId.
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, restorePoint.getClusterId());
        }
        return exchangeDto;
    }

    /**
     * Creates the action that tracks a route. The action type and origin come from the route type,
     * and the host and username come from the request context. hasChildren is always true, so each
     * restore action is created as a parent of further actions.
     */
    private ActionEntity createAction(int clusterId, final RouteType routeType, final BaseClusterRequestContext context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .hostname(context.getHost())
                .username(context.getCurrentUsername())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }
}
