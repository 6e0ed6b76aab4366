/*
 * Serves the UI API for replication streams: it creates a stream, lists streams in two shapes and
 * reads one stream's details. The create, list and details methods run their repository work
 * through futureExecutor.tryExecuteBlocking. They then map entities to DTOs together with the
 * cluster group of the source and target clusters, and complete a Vert.x promise. Creation checks
 * the copy configuration and the restore point, saves the stream, then starts a COPY or STREAMING
 * action and copies its action data into the returned DTO. Restore points are matched to clusters
 * by comparing the repository hash of backup configurations.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.InternalServerException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.mapper.StreamMapper;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamService;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.CreatedStreamDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamDetailsDto;
import io.arenadata.adbm.core.ui.model.StreamDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.vertx.core.Future;
import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.UUID;
import java.util.stream.Collectors;

import org.springframework.dao.DataAccessException;
import org.springframework.stereotype.Service;

/**
 * Implements ClusterGroupUtil, whose checkGroupAndGetClusterId is called during creation; the
 * interface accessors for the cluster service and message provider are supplied by
 * getClusterService and the Lombok getter below.
 */
@Slf4j
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"futureExecutor", "streamService", "copyConfigService", "restorePointService", "backupConfigService", "clusterService", "streamMapper", "actionService", "apiStreamActionService", "messageProvider"})))
public class ApiStreamServiceImpl implements ApiStreamService, ClusterGroupUtil {
    private final FutureExecutor futureExecutor;
    private final StreamService streamService;
    private final CopyConfigService copyConfigService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;
    private final StreamMapper streamMapper;
    private final ActionService actionService;
    private final ApiStreamActionService apiStreamActionService;

    // Lombok generates getMessageProvider with @Override, so this field satisfies an accessor
    // declared by one of the implemented interfaces.
    @Getter(onMethod_ = @Override)
    private final MessageProvider messageProvider;

    @Override
    public Future<CreatedStreamDto> create(ApiPojoRequestContext<CreateStreamRequestDto> requestContext) {
        // Anything thrown inside this blocking lambda fails the future and reaches the onFailure
        // handler at the end of the chain, so validation errors travel the same path as database
        // errors.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
                    // A null result means the copy configuration id is unknown; this is turned
                    // into a not-found error instead of failing later on a null dereference.
                    CopyConfigInfoEntity copyConfigInfoEntity = copyConfigService.get(requestContext.getRequest().getCopyConfigId());
                    if (copyConfigInfoEntity == null) {
                        throw new ResourceNotFoundException(String.format("Unknown copy configuration with id %s", requestContext.getRequest().getCopyConfigId()));
                    }
                    // The source cluster comes from the copy configuration, not from the request;
                    // it must be active for getActive to return it.
                    val sourceCluster = clusterService.getActive(copyConfigInfoEntity.getSourceClusterId());

                    // The cluster id returned here, not the raw id from the copy configuration, is
                    // the one that restore points are checked against below.
                    final int sourceClusterId = checkGroupAndGetClusterId(sourceCluster);

                    final StreamEntity streamEntity;
                    // For STREAMING, any restorePointId in the request is ignored; the newest
                    // restore point that matches the source cluster's current backup repository is
                    // used instead.
                    if (requestContext.getRequest().getRestoreType().equals(RestoreTypeDto.STREAMING)) {
                        val restorePoint = getLatestRestorePointEntity(sourceClusterId);
                        streamEntity = streamMapper.toStreamEntity(requestContext.getRequest(), requestContext.getCurrentUsername());
                        // The restore point is set after mapping, so it overrides whatever the
                        // mapper copied from the request.
                        streamEntity.setRestorePointId(restorePoint.getId());
                    } else {
                        // Every non-STREAMING type needs an explicit restore point id, because no
                        // latest point is chosen for it.
                        if (requestContext.getRequest().getRestorePointId() == null) {
                            throw new BadRequestException("CreateStreamRequest for copy-stream should contain restorePointId");
                        }
                        val restorePoint = restorePointService.getById(requestContext.getRequest().getRestorePointId())
                                .orElseThrow(() -> new ResourceNotFoundException(String.format("Restore point with id [%d] doesn't exist",
                                        requestContext.getRequest().getRestorePointId())));

                        // For a cluster in a group, the restore point's backup configuration must
                        // share its repository hash with the source cluster's current backup
                        // configuration; otherwise the request fails with
                        // IllegalArgumentException.
                        if (sourceCluster.getClusterGroupId() != null) {
                            val sourceBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
                            val rpBackupConfig = backupConfigService.get(restorePoint.getBackupConfigId());
                            if (sourceBackupConfig.getRepoHash().equals(rpBackupConfig.getRepoHash())) {
                                // ok. rp can be used within group
                            } else {
                                throw new IllegalArgumentException(String.format("Restore point with id %d can't be used within group.", requestContext.getRequest().getRestorePointId()));
                            }
                        }

                        // The restore point must also belong to the checked source cluster id,
                        // whatever the group check decided.
                        if (!restorePoint.getClusterId().equals(sourceClusterId)) {
                            throw new IllegalArgumentException(String.format("Invalid restore point with id %d", requestContext.getRequest().getRestorePointId()));
                        }
                        streamEntity = streamMapper.toStreamEntity(requestContext.getRequest(), requestContext.getCurrentUsername());
                    }
                    // The saved stream returned here feeds the map step, which needs its source
                    // and target cluster ids.
                    return streamService.create(streamEntity);
                }
        ).map(stream -> {
            // The cluster group is looked up from the stored stream's source and target ids so
            // that the DTO shows the group both clusters share.
            ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
            return streamMapper.toCreatedStreamDto(stream, clusterGroup);
        }).compose(streamDto -> {
            // The new context carries the caller's identity fields but the id of the newly created
            // stream, so the started action targets that stream.
            ApiIdRequestContext apiIdRequestContext = new ApiIdRequestContext(requestContext.getCurrentUsername(),
                    requestContext.getHost(),
                    requestContext.getUserIp(),
                    requestContext.getUserSession(),
                    requestContext.getUserForwardedIp(),
                    streamDto.getId());
            final Future<ActionDto> actionFuture;
            // Each restore type selects a matching route: COPY goes to DR_COPY and STREAMING to
            // DR_STREAMING. Any other value throws inside compose, which fails the chain.
            switch (requestContext.getRequest().getRestoreType()) {
                case COPY:
                    actionFuture = apiStreamActionService.startStream(apiIdRequestContext, RouteType.DR_COPY, RestoreType.COPY);
                    break;
                case STREAMING:
                    actionFuture = apiStreamActionService.startStream(apiIdRequestContext, RouteType.DR_STREAMING, RestoreType.STREAMING);
                    break;
                default:
                    throw new UnsupportedOperationException("This restore type isn't supported " +
                            requestContext.getRequest().getRestoreType());
            }
            // The action's data is copied onto the stream DTO. If the action fails, the error is
            // logged here and is still passed on to the final onFailure handler.
            return actionFuture
                    .map(actionDto -> {
                        streamDto.setActionData(actionDto.getActionData());
                        return streamDto;
                    })
                    .onFailure(error -> log.error("Couldn't launch verify action flow", error));
        }).onSuccess(streamDto -> {
            log.trace("Stream creation: {}", streamDto);
            promise.complete(streamDto);
        }).onFailure(error -> {
            // A DataAccessException is reported to the caller only as generic text inside an
            // InternalServerException; other errors are passed on unchanged. The log line below
            // keeps the original message and stack trace in both cases.
            val errorMessage = "Stream creation failed: " + (error instanceof DataAccessException ?
                    "Database error while creating stream."
                    : error.getMessage());
            log.error("Stream creation failed: " + error.getMessage(), error);
            promise.fail(error instanceof DataAccessException ? new InternalServerException(errorMessage) : error);
        }));
    }

    @Override
    public Future<List<StreamDto>> getActiveStreams(StreamCriteriaDto streamCriteriaDto) {
        // Returns the detailed stream list, mapped with toStreamDto. An empty result from
        // getDetailedList yields an empty list.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> streamService.getDetailedList(streamCriteriaDto))
                .map(streams -> streams.stream().map(stream -> {
                    ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
                    return streamMapper.toStreamDto(stream, clusterGroup);
                }).collect(Collectors.toList()))
                .onSuccess(streams -> {
                    log.trace("Stream list: {}", streams);
                    promise.complete(streams);
                })
                .onFailure(error -> {
                    // Follows the same error policy as create: database errors are wrapped as
                    // InternalServerException with generic text, and any other error is passed
                    // through as is.
                    val errorMessage = "List stream failed: " + (error instanceof DataAccessException ?
                            "Database error while listing streams."
                            : error.getMessage());
                    log.error(errorMessage, error);
                    promise.fail(error instanceof DataAccessException ? new InternalServerException(errorMessage) : error);
                }));
    }

    @Override
    public Future<List<CreatedStreamDto>> getStreams(StreamCriteriaDto streamCriteriaDto) {
        // Same flow as getActiveStreams, but uses the plain list from getList and maps each entry
        // with toCreatedStreamDto.
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> streamService.getList(streamCriteriaDto))
                .map(streams -> streams.stream().map(stream -> {
                    ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(stream.getSourceClusterId(), stream.getTargetClusterId());
                    return streamMapper.toCreatedStreamDto(stream, clusterGroup);
                }).collect(Collectors.toList()))
                .onSuccess(streams -> {
                    log.trace("Streams: {}", streams);
                    promise.complete(streams);
                })
                .onFailure(error -> {
                    val errorMessage = "Get streams failed: " + (error instanceof DataAccessException ?
                            "Database error while listing streams."
                            : error.getMessage());
                    log.error(errorMessage, error);
                    promise.fail(error instanceof DataAccessException ? new InternalServerException(errorMessage) : error);
                }));
    }

    @Override
    public Future<StreamDetailsDto> getDetails(ApiIdRequestContext apiIdRequestContext) {
        return Future.future(promise -> futureExecutor.tryExecuteBlocking(() -> {
            // The stream id from the request context selects the details, the histories and, for
            // streaming streams only, the stream logs.
            StreamDetailsEntity details = streamService.getDetails(apiIdRequestContext.getId());
            Collection<StreamHistoryEntity> streamHistories = streamService.getHistories(apiIdRequestContext.getId());
            // Only STREAMING streams load logs; every other restore type gets an empty collection.
            Collection<StreamLogEntity> streamLogs = details.getRestoreType().equals(RestoreType.STREAMING)
                    ? streamService.getStreamLogList(apiIdRequestContext.getId())
                    : Collections.emptyList();
            // The action id is stored as a string and parsed with UUID.fromString. A malformed
            // value throws IllegalArgumentException and fails the future, while a null id leaves
            // the action as null.
            ActionEntity action = details.getActionId() != null ? actionService.get(UUID.fromString(details.getActionId())) : null;

            ClusterGroupRecord clusterGroup = clusterService.getClustersGroup(details.getSourceClusterId(), details.getTargetClusterId());
            return streamMapper.toDetailsDto(details, streamHistories, streamLogs, action, clusterGroup);
        }).onSuccess(streamDetails -> {
            log.trace("Getting stream details: {}", streamDetails);
            promise.complete(streamDetails);
        }).onFailure(error -> {
            // Unlike the other methods, this one does not wrap DataAccessException; every error
            // reaches the caller unchanged.
            String errorMessage = "Getting stream failed: " + error.getMessage();
            log.error(errorMessage, error);
            promise.fail(error);
        }));
    }

    // Picks the newest restore point of the cluster whose backup configuration has the same
    // repository hash as the cluster's current one. For example, with points A (hash h1, created
    // at t10), B (hash h2, t20) and C (hash h1, t15) and a current hash of h1, B is filtered out
    // and C wins. If no point matches, a not-found error naming the cluster is thrown.
    private RestorePointEntity getLatestRestorePointEntity(int clusterId) {
        val sourceCluster = clusterService.getActive(clusterId);
        final BackupConfigEntity backupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());

        return restorePointService.getRestorePoints(clusterId).stream()
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash().equals(backupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new ResourceNotFoundException(String.format("No applicable restore point found in source cluster: %s", sourceCluster.getName())));
    }

    // Supplies the cluster service to the interface code that needs it, such as the group check
    // used in create.
    @Override
    public ClusterService getClusterService() {
        return this.clusterService;
    }
}
