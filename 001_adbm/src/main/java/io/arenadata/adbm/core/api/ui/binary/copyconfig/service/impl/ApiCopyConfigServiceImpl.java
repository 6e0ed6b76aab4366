/*
 * Serves copy configurations to the UI as Vert.x futures: each operation wraps a chain in
 * Future.future, runs its service and repository calls through FutureExecutor.tryExecuteBlocking,
 * then logs the result and completes or fails the outer promise. Reads pair each configuration
 * with the cluster group of its source and target and attach both clusters' issue lists. Create
 * checks the cluster pair and the target's issues before saving, and turns database exceptions
 * into request or server errors. Delete is refused while streams in active statuses still
 * reference the configuration, and update hands its request to updateAutoStart.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.service.impl;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ClusterIssueException;
import io.arenadata.adbm.core.api.common.exception.InternalServerException;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.dto.ApiGetCopyConfigsRequestContext;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.mapper.CopyConfigurationMapper;
import io.arenadata.adbm.core.api.ui.binary.copyconfig.service.ApiCopyConfigService;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.CopyConfigService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.CreateCopyConfigRequestDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.core.ui.model.UpdateCopyConfigRequestDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.DataAccessException;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class ApiCopyConfigServiceImpl implements ApiCopyConfigService {

    /**
     * Built once at class load by converting each StreamStatus in ACTIVE_STATUSES to its UI enum
     * through its string value; delete uses it as the status filter for its stream lookup.
     */
    private static final List<StreamStatusDto> ACTIVE_DTO_STATUSES = StreamStatus.ACTIVE_STATUSES.stream()
            .map(StreamStatus::getValue)
            .map(StreamStatusDto::fromValue)
            .collect(Collectors.toList());

    private final FutureExecutor futureExecutor;
    private final CopyConfigService copyConfigurationService;
    private final ClusterService clusterService;
    private final CopyConfigurationMapper copyConfigurationMapper;
    private final StreamService streamService;

    @Override
    public Future<CopyConfigurationDto> get(ApiIdRequestContext requestContext) {
        // The outer future settles only from the onSuccess and onFailure handlers below, so the
        // result is logged before callers see it.
        return Future.future(promise -> {
            // Only the fetch runs inside the blocking call; the cluster group and issue lookups
            // run in the map callbacks that follow it.
            futureExecutor.tryExecuteBlocking(() -> copyConfigurationService.get(requestContext.getId()))
                .map(cc -> {
                    ClusterGroupRecord clusterGroupRecord =
                            clusterService.getClustersGroup(cc.getSourceClusterId(), cc.getTargetClusterId());
                    return copyConfigurationMapper.toDto(cc, clusterGroupRecord);
                })
                // As in getList, issues are attached in the mapping, so a failed lookup fails the
                // future.
                .map(c -> {
                    addClustersIssues(c);
                    return c;
                })
                .onSuccess(c -> {
                    log.trace("Got by id: {} copy configuration: {}", requestContext.getId(), c);
                    promise.complete(c);
                })
                .onFailure(error -> {
                    // The message is only logged; the promise fails with the original error
                    // unchanged.
                    String errMsg = "Getting copy configuration failed: " + error.getMessage();
                    log.error(errMsg, error);
                    promise.fail(error);
                });
        });
    }

    @Override
    public Future<Collection<CopyConfigurationDto>> getList(ApiGetCopyConfigsRequestContext requestContext) {
        return Future.future(promise -> {
            // An exception in the group or issue lookup for any one configuration fails the whole
            // list, not just that element.
            futureExecutor.tryExecuteBlocking(
                            () -> copyConfigurationService.getList(requestContext.getRequest()))
                    .map(list -> list.stream()
                            .map(cc -> {
                                ClusterGroupRecord clusterGroupRecord =
                                        clusterService.getClustersGroup(cc.getSourceClusterId(), cc.getTargetClusterId());
                                return copyConfigurationMapper.toDto(cc, clusterGroupRecord);
                            })
                            .peek(this::addClustersIssues)
                            .collect(Collectors.toList()))
                    .onSuccess(result -> {
                        log.trace("Got by criteria: {}, copy configurations: {}", requestContext, result);
                        promise.complete(result);
                    })
                    .onFailure(error -> {
                        String errMsg = "Getting copy configurations failed: " + error.getMessage();
                        log.error(errMsg, error);
                        promise.fail(error);
                    });
        });
    }

    /**
     * Makes two issue lookups per DTO, one per cluster id, and overwrites both issue fields. get
     * and getList call it, but create does not, so a newly created DTO carries no issue lists.
     */
    private void addClustersIssues(CopyConfigurationDto dto) {
        List<ClusterIssueRecord> sourceClusterIssues = clusterService.getIssues(dto.getSourceClusterId());
        dto.setSourceClusterIssues(copyConfigurationMapper.toClusterIssuesDto(sourceClusterIssues));

        List<ClusterIssueRecord> targetClusterIssues = clusterService.getIssues(dto.getTargetClusterId());
        dto.setTargetClusterIssues(copyConfigurationMapper.toClusterIssuesDto(targetClusterIssues));
    }

    @Override
    public Future<CopyConfigurationDto> create(ApiPojoRequestContext<CreateCopyConfigRequestDto> requestContext) {
        // Runs before any blocking work and returns an already failed future without logging.
        // Because equals is called on the source id, a null source id throws NullPointerException
        // out of create itself rather than failing the future.
        if (requestContext.getRequest().getSourceClusterId().equals(requestContext.getRequest().getTargetClusterId())) {
            return Future.failedFuture(new IllegalArgumentException("Source and target cluster id must be different."));
        }

        // Kept outside the blocking call so the failure handler can name the clusters
        AtomicReference<ClusterEntity> sourceCluster = new AtomicReference<>();
        AtomicReference<ClusterEntity> targetCluster = new AtomicReference<>();
        return Future.future(promise -> {
            futureExecutor.tryExecuteBlocking(() -> {
                CreateCopyConfigRequestDto request = requestContext.getRequest();
                sourceCluster.set(clusterService.getActive(request.getSourceClusterId()));
                targetCluster.set(clusterService.getActive(request.getTargetClusterId()));
                // A missing backup config is only logged and does not stop creation.
                if (targetCluster.get().getBackupConfigId() == null) {
                    log.warn("Target cluster doesn't have backup config.");
                }
                List<ClusterIssueRecord> issues = clusterService.getIssues(request.getTargetClusterId());
                // Only issues of type unsupported_version block creation; any other issue type on
                // the target is ignored here.
                boolean hasVersionIssues = issues.stream().anyMatch(i -> i.getIssueType().equals(ClusterIssueType.unsupported_version));
                if (hasVersionIssues) {
                    // This exception is not a DataAccessException, so the failure handler passes
                    // it on unchanged.
                    throw new ClusterIssueException("There are issues on the cluster. See cluster details for more information");
                }
                // The mapper gets the current username alongside the request when building the
                // entity to save.
                CopyConfigEntity entity = copyConfigurationMapper.toEntity(request, requestContext.getCurrentUsername());
                return copyConfigurationService.save(entity);
            })
            .map(cc -> {
                // Unlike get and getList, no issue lists are attached to the created DTO.
                ClusterGroupRecord clusterGroupRecord =
                        clusterService.getClustersGroup(cc.getSourceClusterId(), cc.getTargetClusterId());
                return copyConfigurationMapper.toDto(cc, clusterGroupRecord);
            })
            .onSuccess(c -> {
                log.trace("Copy configuration creation: {}", c);
                promise.complete(c);
            })
            .onFailure(error -> {
                String errMsg = "Copy configuration creation failed: ";
                Throwable resultError = error;
                // DuplicateKeyException is a subclass of Spring's DataAccessException, so it must
                // be tested first; if the branches were swapped, a duplicate pair would surface as
                // InternalServerException. Both references are set before save runs, so they are
                // non-null when this branch is reached. For source "a" with guid g1 and target "b"
                // with guid g2, the error reads "Copy configuration creation failed: Copy
                // configuration for cluster pair a(g1) -> b(g2) already exists".
                if (error instanceof DuplicateKeyException) {
                    errMsg += String.format("Copy configuration for cluster pair %s(%s) -> %s(%s) already exists",
                            sourceCluster.get().getName(), sourceCluster.get().getGuid(),
                            targetCluster.get().getName(), targetCluster.get().getGuid());
                    resultError = new BadRequestException(errMsg);
                } else if (error instanceof DataAccessException) {
                    errMsg += "Database error occured.";
                    resultError = new InternalServerException(errMsg);
                }
                // The log keeps the original exception and its message, while the promise fails
                // with the translated error if one was made.
                log.error("Copy configuration creation failed: " + error.getMessage(), error);
                promise.fail(resultError);
            });
        });
    }

    @Override
    public Future<Void> delete(ApiIdRequestContext requestContext) {
        return Future.future(promise -> {
            futureExecutor.tryExecuteBlocking(() -> {
                // Selects streams of this configuration in any active status; a single match
                // aborts the deletion.
                StreamCriteriaDto criteriaDto = StreamCriteriaDto.builder()
                        .streamStatuses(ACTIVE_DTO_STATUSES)
                        .copyConfigId(requestContext.getId())
                        .build();
                List<StreamInfoEntity> streams = streamService.getList(criteriaDto);
                if (!streams.isEmpty()) {
                    throw new IllegalArgumentException("Active streams are present for copy configuration.");
                }
                // Runs only after the stream check found nothing, inside the same blocking call.
                copyConfigurationService.delete(requestContext.getId());
            })
            .onSuccess(v -> {
                log.trace("Copy configuration is deleted successfully by id {}", requestContext);
                promise.complete();
            })
            .onFailure(error -> {
                String errMsg = "Copy configuration deletion failed: " + error.getMessage();
                log.error(errMsg, error);
                // Failures, including the active stream refusal, reach callers as the original
                // exception.
                promise.fail(error);
            });
        });
    }

    @Override
    public Future<Void> update(int id, ApiPojoRequestContext<UpdateCopyConfigRequestDto> requestContext) {
        return Future.future(promise -> {
            // The id comes from the method parameter, not from the request context, and the whole
            // request object is passed to updateAutoStart.
            futureExecutor.tryExecuteBlocking(() -> {
                UpdateCopyConfigRequestDto request = requestContext.getRequest();
                copyConfigurationService.updateAutoStart(id, request);
            })
            .onSuccess(v -> {
                log.trace("Copy configuration is updated successfully by id {}", id);
                promise.complete();
            })
            .onFailure(error -> {
                String errMsg = "Copy configuration update failed: " + error.getMessage();
                log.error(errMsg, error);
                // As in delete, the error is logged and passed on without translation.
                promise.fail(error);
            });
        });
    }
}
