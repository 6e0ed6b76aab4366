/*
 * Turns UI requests about replication streams into actions that run through route services.
 * Starting a stream loads its saved details and records it as the current stream of its copy
 * config. It then cancels paused streams whose source is the target cluster, checks cluster group
 * membership, creates an action and hands a fully populated exchange to the executor route. A
 * missing restore point, and any failure from the cluster lookup onward, mark the stream
 * IMPOSSIBLE. Terminate, cancel, resume and restart share one path that loads the stream, checks
 * the PAUSED precondition where needed, creates an action and sends a smaller exchange to the
 * terminate route.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service.impl;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.common.utils.ThrowableSupplier;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.cluster.mapper.ClusterMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.StreamResumeRequestDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ApiStreamActionServiceImpl implements ApiStreamActionService {

    private static final Logger log = LoggerFactory.getLogger(ApiStreamActionServiceImpl.class);

    private final StreamService streamService;
    private final CopyConfigService copyConfigService;
    private final FutureExecutor futureExecutor;
    private final ActionFactory actionFactory;
    /**
     * Route service injected from the bean binaryBackupActionRouteExecutorService; only
     * startStream sends its exchange here.
     */
    private final ActionRouteService actionRouteExecutorService;
    /**
     * Route service injected from the bean binaryBackupActionRouteTerminateService; every state
     * change and the automatic cancel of paused streams go through it.
     */
    private final ActionRouteService actionRouteTerminateService;
    private final ClusterService clusterService;
    private final RestorePointService restorePointService;
    private final ClusterMapper clusterMapper;
    private final AgentProvider agentProvider;
    private final MessageProvider messageProvider;

    public ApiStreamActionServiceImpl(StreamService streamService,
                                      CopyConfigService copyConfigService,
                                      FutureExecutor futureExecutor,
                                      ActionFactory actionFactory,
                                      @Qualifier("binaryBackupActionRouteExecutorService")
                                      ActionRouteService actionRouteExecutorService,
                                      @Qualifier("binaryBackupActionRouteTerminateService")
                                      ActionRouteService actionRouteTerminateService,
                                      ClusterService clusterService,
                                      RestorePointService restorePointService,
                                      ClusterMapper clusterMapper,
                                      AgentProvider agentProvider,
                                      MessageProvider messageProvider) {
        this.streamService = streamService;
        this.copyConfigService = copyConfigService;
        this.futureExecutor = futureExecutor;
        this.actionFactory = actionFactory;
        this.actionRouteExecutorService = actionRouteExecutorService;
        this.actionRouteTerminateService = actionRouteTerminateService;
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.clusterMapper = clusterMapper;
        this.agentProvider = agentProvider;
        this.messageProvider = messageProvider;
    }

    @Override
    public Future<ActionDto> startStream(ApiIdRequestContext requestContext, RouteType routeType, RestoreType restoreType) {
        // The first stage loads the stored details and, unless the restore point is gone, records
        // this stream in its copy config; the same details object is passed on, then changed and
        // saved again later.
        return futureExecutor.tryExecuteBlocking(() -> {
            final StreamDetailsEntity streamDetails = streamService.getDetails(requestContext.getId());
            // A null restore point id means the point was removed. saveAndThrowException marks the
            // stream IMPOSSIBLE itself, because the failure handlers below are attached only to
            // later stages and never see an exception from this first stage.
            if (streamDetails.getRestorePointId() == null) {
                saveAndThrowException(requestContext.getId());
            }
            // The copy config keeps the id stored on the stream and is written with this stream as
            // its current one, along with the stream's user, cluster pair and auto-start settings.
            copyConfigService.save(CopyConfigEntity.builder()
                    .id(streamDetails.getCopyConfigId())
                    .currentStreamId(streamDetails.getId())
                    .username(streamDetails.getUsername())
                    .targetClusterId(streamDetails.getTargetClusterId())
                    .sourceClusterId(streamDetails.getSourceClusterId())
                    .isAutoStart(streamDetails.isAutoStart())
                    .autoStartBackupTypes(streamDetails.getAutoStartBackupTypes())
                    .build());
            return streamDetails;
        }).compose(streamDetails -> getCluster(streamDetails.getTargetClusterId())
                        .compose(clusterEntity -> cancelPausedStreams(clusterEntity, requestContext).map(c -> clusterEntity))
                        .compose(clusterEntity -> {
                            // Vert.x turns an exception thrown inside this compose function into a
                            // failed future, so a group validation error here reaches the outer
                            // failure handler.
                            ClusterGroupEntity clusterGroup = clusterService.getGroupByCluster(clusterEntity.getId());
                            validateGroup(streamDetails, clusterGroup);
                            // The action is created before the route runs, so its id and type can
                            // be stored on the stream and later passed as the root action id in
                            // the exchange.
                            ActionEntity action = createAction(streamDetails.getTargetClusterId(), routeType, requestContext);
                            streamDetails.setActionId(action.getId().toString());
                            streamDetails.setActionName(action.getType().toString());
                            // Example: a target cluster in state DOWN gives forceRestore true,
                            // which then feeds both the IS_FORCE_RESTORE header and the restore
                            // request built below.
                            streamDetails.setForceRestore(clusterEntity.getState().equals(ClusterState.DOWN));
                            // Saving before the exchange is built means the action link and the
                            // force flag are stored even if the restore point lookup inside
                            // createStreamActionExchangeDto then fails.
                            streamService.save(streamDetails);
                            ExchangeDto exchangeDto = createStreamActionExchangeDto(clusterEntity, streamDetails, restoreType,
                                    clusterGroup, action);
                            // The cluster guid is passed as a string, or as null when the cluster
                            // has none.
                            return actionRouteExecutorService.execute(new ActionRouteDto(
                                            streamDetails.getTargetClusterId(),
                                            clusterEntity.getGuid() != null ? clusterEntity.getGuid().toString() : null,
                                            streamDetails.getTargetClusterName(),
                                            routeType, action, exchangeDto))
                                    .onFailure(throwable -> {
                                        // The status update is wrapped so that its own error is
                                        // logged instead of escaping from the failure callback.
                                        try {
                                            streamService.updateStatus(streamDetails.getId(), StreamStatus.IMPOSSIBLE);
                                        } catch (Exception e) {
                                            log.error(e.getMessage(), e);
                                        }
                                    });
                        }).onFailure(throwable -> {
                            // Covers failures from the cluster lookup, the paused-stream cancel,
                            // group validation, action and exchange creation and the route itself;
                            // a failure of the first blocking stage does not reach this handler.
                            try {
                                streamService.updateStatus(streamDetails.getId(), StreamStatus.IMPOSSIBLE);
                            } catch (Exception e) {
                                log.error(e.getMessage(), e);
                            }
                        }));
    }

    /**
     * Allows the start when neither cluster is in a group, and rejects a grouped source with an
     * ungrouped target. When the target has a group, the target must be a member of it whose state
     * is not INIT, and the source must be a member of that same group in LEADER state. A source
     * with no group of its own still goes through these checks.
     */
    private void validateGroup(StreamDetailsEntity streamDetails, ClusterGroupEntity targetClusterGroup) {
        ClusterGroupEntity sourceClusterGroup = clusterService.getGroupByCluster(streamDetails.getSourceClusterId());
        if (targetClusterGroup == null && sourceClusterGroup == null) {
            return;
        }
        if (sourceClusterGroup != null && targetClusterGroup == null) {
            //Исходный кластер может восстанавливаться в кластер группы только
            throw new IllegalArgumentException(
                    messageProvider.get(TranslatedMessage.CLUSTER_NOT_IN_THE_GROUP, streamDetails.getTargetClusterName(), sourceClusterGroup.getClusterGroup().getName())
            );
        }
        // Both members are looked up in the target's group; the source's own group is used only by
        // the two checks above.
        Optional<ClusterGroupElementEntity> targetGroupMember = targetClusterGroup.getClusters().stream()
                .filter(groupElement -> groupElement.getClusterId() == streamDetails.getTargetClusterId())
                .findFirst();
        Optional<ClusterGroupElementEntity> sourceGroupMember = targetClusterGroup.getClusters().stream()
                .filter(groupElement -> groupElement.getClusterId() == streamDetails.getSourceClusterId())
                .findFirst();
        //восстановление возможно в состоянии не INIT
        if (targetGroupMember.isEmpty() || targetGroupMember.get().getGroupState() == GroupState.INIT) {
            throw new IllegalArgumentException(
                    messageProvider.get(TranslatedMessage.CLUSTER_NOT_IN_THE_GROUP, streamDetails.getTargetClusterName(), targetClusterGroup.getClusterGroup().getName())
            );
        }
        // A source missing from the target's group means the two clusters are not in the same
        // group.
        if (sourceGroupMember.isEmpty()) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_NOT_IN_SAME_GROUP));
        }
        if (sourceGroupMember.get().getGroupState() != GroupState.LEADER) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_NOT_LEADER));
        }
    }

    /**
     * Runs the active-cluster lookup through futureExecutor, so its result or error arrives as a
     * future in the startStream chain.
     */
    private Future<ClusterEntity> getCluster(int clusterId) {
        return futureExecutor.tryExecuteBlocking(() ->
                clusterService.getActive(clusterId));
    }

    /**
     * Terminate has no status precondition in changeStreamState, unlike the other three
     * transitions.
     */
    @Override
    public Future<ActionDto> terminate(ApiIdRequestContext requestContext) {
        return changeStreamState(requestContext, RouteType.DR_TERMINATE);
    }

    @Override
    public Future<ActionDto> cancel(ApiIdRequestContext requestContext) {
        return changeStreamState(requestContext, RouteType.DR_CANCEL);
    }

    /**
     * Resume and restart take the pojo context because changeStreamState casts it to read the
     * resume handler.
     */
    @Override
    public Future<ActionDto> resume(ApiPojoIdRequestContext<StreamResumeRequestDto> requestContext) {
        return changeStreamState(requestContext, RouteType.DR_RESUME);
    }

    @Override
    public Future<ActionDto> restart(ApiPojoIdRequestContext<StreamResumeRequestDto> requestContext) {
        return changeStreamState(requestContext, RouteType.DR_RESTART);
    }

    /**
     * Finds streams in PAUSED status whose source cluster has this cluster's name and starts a
     * cancel action for each on the terminate route. The cancel routes are launched but not
     * awaited: the returned future completes with the same cluster once they are dispatched, and
     * their outcome is only logged. In startStream this cancels paused streams that read from the
     * cluster about to be restored.
     */
    @Override
    public Future<ClusterEntity> cancelPausedStreams(ClusterEntity cluster, BaseRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            StreamCriteriaDto streamCriteriaDto = StreamCriteriaDto.builder()
                    .sourceClusterName(cluster.getName())
                    .streamStatuses(Set.of(StreamStatusDto.PAUSED))
                    .build();
            List<StreamInfoEntity> streams = streamService.getList(streamCriteriaDto);
            // With no paused streams the method returns at once and creates no actions.
            if (streams.isEmpty()) {
                return cluster;
            }
            streams.forEach(stream -> {
                // Each cancel action is created against the stream's own target cluster, not
                // against the cluster passed in.
                ActionEntity cancelAction = createAction(stream.getTargetClusterId(), RouteType.DR_CANCEL, context);
                ExchangeDto exchangeDto = createStreamChangeStateExchangeDto(stream);
                actionRouteTerminateService.execute(new ActionRouteDto(
                        stream.getTargetClusterId(),
                        stream.getTargetClusterGuid(),
                        stream.getTargetClusterName(),
                        RouteType.DR_CANCEL, cancelAction, exchangeDto))
                        .onSuccess(actionDto -> log.info("Launched stream cancel action for " +
                                "cluster {} stream id {}: {}", stream.getTargetClusterId(), stream.getId(), actionDto))
                        .onFailure(throwable -> log.error("Error while cancelling stream {}", stream.getId(), throwable));
            });
            return cluster;
        });
    }

    /**
     * Both context types carry a stream id, so the supplier only picks the right cast. Any other
     * context type throws UnsupportedOperationException at once, before a future is returned,
     * rather than as a failed future.
     */
    private <T extends BaseRequestContext> Future<ActionDto> changeStreamState(T requestContext, RouteType routeType) {
        final ThrowableSupplier<StreamDetailsEntity, RuntimeException> streamDetailsSupplier;
        if (requestContext instanceof ApiIdRequestContext) {
            streamDetailsSupplier = () -> streamService.getDetails(((ApiIdRequestContext) requestContext).getId());
        } else if (requestContext instanceof ApiPojoIdRequestContext) {
            streamDetailsSupplier = () -> streamService.getDetails(((ApiPojoIdRequestContext<?>) requestContext).getId());
        } else {
            throw new UnsupportedOperationException("Unknown request context type " + requestContext.getClass());
        }
        return futureExecutor.tryExecuteBlocking(streamDetailsSupplier)
                .map(stream -> {
                    // Cancel, resume and restart require PAUSED; terminate skips this check.
                    // Example: resume on a stream not in PAUSED builds Resum plus ing and fails
                    // with Resuming is possible for streams in status PAUSED only.
                    if ((routeType == RouteType.DR_CANCEL || routeType == RouteType.DR_RESUME || routeType == RouteType.DR_RESTART) &&
                            stream.getStatus() != StreamStatus.PAUSED) {
                        String actionMessage;
                        switch (routeType) {
                            case DR_CANCEL: {
                                actionMessage = "Cancel";
                                break;
                            }
                            case DR_RESUME: {
                                actionMessage = "Resum";
                                break;
                            }
                            case DR_RESTART: {
                                actionMessage = "Restart";
                                break;
                            }
                            // The outer condition admits only the three cases above, so this
                            // branch only gives actionMessage a value on every path, as the
                            // compiler requires.
                            default: {
                                actionMessage = "";
                            }
                        }
                        throw new IllegalArgumentException(
                                actionMessage + "ing is possible for streams in status " + StreamStatus.PAUSED.name() + " only.");
                    } else {
                        if (routeType == RouteType.DR_RESUME || routeType == RouteType.DR_RESTART) {
                            agentProvider.getAgentsForActualization(stream.getTargetClusterId());
                        }
                        return stream;
                    }
                })
                .compose(stream -> {
                    final int clusterId = stream.getTargetClusterId();
                    final String clusterName = stream.getTargetClusterName();
                    // A new action is created for each request with the same route type as the
                    // exchange, and the group lookup uses the stream's target cluster.
                    final ActionEntity action = createAction(clusterId, routeType, requestContext);
                    final Map<RequestAttribute, Object> additionalAttributes = new HashMap<>();
                    ClusterGroupEntity clusterGroup = clusterService.getGroupByCluster(clusterId);

                    // The unchecked cast holds because resume and restart are the only callers
                    // using these route types, and both pass a pojo context.
                    if (routeType == RouteType.DR_RESUME || routeType == RouteType.DR_RESTART) {
                        final ApiPojoIdRequestContext<StreamResumeRequestDto> resumeContext =
                                (ApiPojoIdRequestContext<StreamResumeRequestDto>) requestContext;
                        // The resume handler from the request is converted to the entity enum
                        // through its value and added as an extra route attribute.
                        additionalAttributes.put(RequestAttribute.STREAMING_RESUME_HANDLER,
                                StreamingResumeHandler.fromValue(resumeContext.getRequest().getResumeHandler().getValue())
                        );
                    }
                    final ExchangeDto exchangeDto = createStreamChangeStateExchangeDto(stream, additionalAttributes, clusterGroup);
                    return actionRouteTerminateService.execute(new ActionRouteDto(clusterId,
                            stream.getTargetClusterGuid(), clusterName, routeType, action, exchangeDto));
                });
    }

    /**
     * Marks the stream IMPOSSIBLE before throwing a 400 AdbmException, so the status is stored
     * even though the exception ends the first stage of startStream.
     */
    private void saveAndThrowException(int streamId) {
        streamService.updateStatus(streamId, StreamStatus.IMPOSSIBLE);
        throw AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(),
                String.format("The restore point related to the stream with streamId = %s has been deleted", streamId));
    }

    /**
     * A missing restore point is reported as a 400 AdbmException that names the id.
     */
    private RestorePointEntity getRestorePointEntity(int restorePointId) {
        return restorePointService.getById(restorePointId)
                .orElseThrow(() -> AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(),
                        String.format("Restore point with id [%s] doesn't exist", restorePointId)));
    }

    /**
     * Each action gets the route's start action type and origin, plus the requesting user and host
     * from the context, and is flagged as having children; the factory also receives the cluster
     * id the action belongs to.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, BaseRequestContext context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * Builds the full exchange for a stream start: both cluster ids, the stream details
     * themselves, the restore request, restore point data, group information and backup config
     * state, as headers and route attributes.
     */
    private ExchangeDto createStreamActionExchangeDto(ClusterEntity targetCluster,
                                                      StreamDetailsEntity streamDetailsEntity,
                                                      RestoreType restoreType,
                                                      ClusterGroupEntity clusterGroup,
                                                      ActionEntity action) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.SOURCE_CLUSTER_ID, streamDetailsEntity.getSourceClusterId());
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, streamDetailsEntity.getTargetClusterId());
        exchangeDto.setRouteAttribute(RequestAttribute.STREAM_DETAILS, streamDetailsEntity);
        exchangeDto.setHeader(HeaderAttribute.IS_FORCE_RESTORE, streamDetailsEntity.isForceRestore());
        // The route receives the next timeline id; for a target cluster at timeline 3 this is 4.
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_TIMELINE_ID, targetCluster.getTimelineId() + 1);
        // Most restore request values come from the stream; the second list is empty and the last
        // four arguments are null. The mirror restore mode is converted from the entity enum to
        // the UI enum through its value.
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_REQUEST, new RestoreRequestCamelDto(
                streamDetailsEntity.getRestorePointName(), streamDetailsEntity.isForceRestore(),
                streamDetailsEntity.getDatabases(), Collections.emptyList(), streamDetailsEntity.isDelta(), streamDetailsEntity.isForce(),
                streamDetailsEntity.getProcessMax(), false, MirrorRestoreModeDto.fromValue(streamDetailsEntity.getMirrorRestoreMode().getValue()),
                streamDetailsEntity.isRunVerify(), null, null, null, null));
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_TYPE, restoreType);
        exchangeDto.setRouteAttribute(RequestAttribute.RESTORE_POINT_ID, streamDetailsEntity.getRestorePointId());
        // This lookup can throw after the stream was saved; startStream's failure handler then
        // marks the stream IMPOSSIBLE.
        final RestorePointEntity restorePoint = getRestorePointEntity(streamDetailsEntity.getRestorePointId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_MAP, restorePoint.getRpMap());
        exchangeDto.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, streamDetailsEntity.isRunVerify());
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, clusterGroup != null);
        // For a grouped target, the target's member entry is looked up again to attach the element
        // itself; it fails with the same message as validateGroup when the target is absent.
        if (clusterGroup != null) {
            ClusterGroupElementEntity targetGroupMember = clusterGroup.getClusters().stream()
                    .filter(groupElement -> groupElement.getClusterId() == streamDetailsEntity.getTargetClusterId())
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException(
                            messageProvider.get(TranslatedMessage.CLUSTER_NOT_IN_THE_GROUP, streamDetailsEntity.getTargetClusterName(), clusterGroup.getClusterGroup().getName())));
            exchangeDto.setHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER, targetGroupMember);
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterGroup.getClusterGroup().getOriginalClusterId());
            exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP_PROMOTE, streamDetailsEntity.isGroupPromote());
            // The whole group entity is attached only when the stream is a group promotion.
            if (streamDetailsEntity.isGroupPromote()) {
                exchangeDto.setRouteAttribute(RequestAttribute.CLUSTER_GROUP, clusterGroup);
            }
            // Archive mode is set to off for every grouped target.
            exchangeDto.setHeader(HeaderAttribute.ARCHIVE_MODE, ArchiveMode.off);
        }
        // Example: a null backupConfigId gives true, an id whose config is invalid also gives
        // true, and only a present and valid config gives false.
        exchangeDto.setRouteAttribute(RouteDataAttribute.NO_BACKUP_CONFIG, targetCluster.getBackupConfigId() == null ||
                !targetCluster.isBackupConfigValid());
        exchangeDto.setRouteAttribute(RouteDataAttribute.ROOT_ACTION_ID, action.getId());
        return exchangeDto;
    }

    /**
     * Exchange for user-requested state changes: target cluster, stream id, the group flag and the
     * group's original cluster id, with the extra attributes copied in last.
     */
    private ExchangeDto createStreamChangeStateExchangeDto(StreamDetailsEntity stream,
                                                           Map<RequestAttribute, Object> additionalAttributes,
                                                           ClusterGroupEntity clusterGroup) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, stream.getTargetClusterId());
        exchangeDto.setRouteAttribute(RequestAttribute.STREAM_ID, stream.getId());
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, clusterGroup != null);
        if (clusterGroup != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterGroup.getClusterGroup().getOriginalClusterId());
        }
        additionalAttributes.forEach(exchangeDto::setRouteAttribute);
        return exchangeDto;
    }

    /**
     * Minimal exchange for the automatic cancel of paused streams: only the target cluster and the
     * stream id, with no group header.
     */
    private ExchangeDto createStreamChangeStateExchangeDto(StreamInfoEntity stream) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, stream.getTargetClusterId());
        exchangeDto.setRouteAttribute(RequestAttribute.STREAM_ID, stream.getId());
        return exchangeDto;
    }
}
