/*
 * Serves restore-point requests for a cluster. It validates a name and starts a
 * create-restore-point route, builds a preview for a new restore point, and reads stored restore
 * points into UI DTOs. Blocking service calls go through futureExecutor.tryExecuteBlocking, and
 * later steps are chained with compose or map so they run only after the cluster has loaded. The
 * ID returned by checkGroupAndGetClusterId picks whose restore points are read and goes to the
 * route as the group cluster ID. List queries build their criteria from request parameters, an
 * optional backup ID and any retryable restore.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.Parameters;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ClusterIssueException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;
import io.arenadata.adbm.core.api.ui.binary.restore.service.PossibleRetryRestoreService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.ClusterRestorePointService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.configuration.properties.SystemDatabasesProperties;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.ui.model.CreateRestorePointRequestDto;
import io.arenadata.adbm.core.ui.model.RestorePointActionDto;
import io.arenadata.adbm.core.ui.model.RestorePointDto;
import io.arenadata.adbm.core.utils.BackupUtil;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.Future;
import io.vertx.core.http.HttpServerRequest;
import io.vertx.ext.web.RoutingContext;

import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Lombok generates a getter for every dependency field below. The class also implements
 * ClusterGroupUtil, whose checkGroupAndGetClusterId is called by all five public methods.
 */
@Slf4j
@Service
public class ClusterRestorePointServiceImpl implements ClusterRestorePointService, ClusterGroupUtil {

    /**
     * Query parameter key for the restore point name filter, read in both branches of
     * getRestorePointsCriteriaDto.
     */
    private static final String NAME = "name";

    @Getter
    private final ActionFactory actionFactory;
    @Getter
    private final ClusterService clusterService;
    @Getter
    private final ActionRouteService actionRouteService;
    @Getter
    private final RestorePointService restorePointService;
    @Getter
    private final FutureExecutor futureExecutor;
    @Getter
    private final PossibleRetryRestoreService possibleRetryRestoreService;
    @Getter
    private final BackupService backupService;
    @Getter
    private final BackupConfigService backupConfigService;
    /**
     * Supplies the database names that mapToRestorePointDto removes from each restore point's
     * database list.
     */
    @Getter
    private final SystemDatabasesProperties systemDataBasesProperties;
    @Getter
    private final PeriodCriteriaFactory periodCriteriaFactory;
    @Getter
    private final MessageProvider messageProvider;

    /**
     * Spring injects the collaborators. The route service is the bean qualified for binary backup
     * actions.
     */
    public ClusterRestorePointServiceImpl(
            ActionFactory actionFactory,
            ClusterService clusterService,
            @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
            RestorePointService restorePointService,
            FutureExecutor futureExecutor,
            PossibleRetryRestoreService possibleRetryRestoreService,
            BackupService backupService,
            BackupConfigService backupConfigService,
            @Qualifier("systemDatabasesProperties") SystemDatabasesProperties systemDataBasesProperties,
            PeriodCriteriaFactory periodCriteriaFactory,
            MessageProvider messageProvider) {
        this.actionFactory = actionFactory;
        this.clusterService = clusterService;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.futureExecutor = futureExecutor;
        this.possibleRetryRestoreService = possibleRetryRestoreService;
        this.backupService = backupService;
        this.backupConfigService = backupConfigService;
        this.systemDataBasesProperties = systemDataBasesProperties;
        this.periodCriteriaFactory = periodCriteriaFactory;
        this.messageProvider = messageProvider;
    }

    /**
     * The Future fails with BadRequestException when a restore point of the same name exists under
     * the resolved cluster ID, or with ClusterIssueException when the cluster has an
     * archiving_failure issue. The action is created and the route executed only after both checks
     * pass.
     */
    @Override
    public Future<ActionDto> create(final ApiClusterRequestContext<CreateRestorePointRequestDto> context) {
        // The cluster is loaded off the event loop. The checks and the action insert also run off
        // the event loop, and the route launch then runs in the compose step.
        return futureExecutor.tryExecuteBlocking(() -> clusterService.get(context.getClusterId()))
                .compose(cluster -> {
                    String rpName = context.getRequest().getRpName();
                    // The name check and the GROUP_CLUSTER_ID attribute use this resolved ID. The
                    // issue lookup, the action and TARGET_CLUSTER_ID use the loaded cluster's own
                    // ID.
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    // The same route type gives the action's start type and origin and is also
                    // passed to the route executor.
                    RouteType routeType = RouteType.CREATE_RESTORE_POINT;

                    return futureExecutor.tryExecuteBlocking(() -> {
                        // Issues are read before the name check but thrown only after it, so when
                        // both problems exist the duplicate name is reported.
                        boolean clusterHasArchivingIssues = clusterService.getIssues(cluster.getId())
                                .stream().anyMatch(issue -> ClusterIssueType.archiving_failure.equals(issue.getIssueType()));

                        if (restorePointService.isExistByName(rpName, clusterId)) {
                            throw new BadRequestException(String.format("Restore point with name [%s] already exists", rpName));
                        }

                        if (clusterHasArchivingIssues) {
                            throw new ClusterIssueException(messageProvider.get(TranslatedMessage.CLUSTER_HAS_ARCHIVING_ISSUES,
                                        cluster.getName(), cluster.getGuid()));
                        }

                        // Creating the action inside the same blocking task means it happens only
                        // after validation succeeds. If it throws, the returned Future fails and
                        // the route is never launched.
                        return createAction(cluster.getId(), routeType, context);
                    }).compose(action -> {
                        // The Future resolves with whatever ActionDto the route service returns
                        // for this cluster, action and exchange.
                        ExchangeDto exchangeDto = createExchangeDto(clusterId, cluster, context.getRequest());
                        return actionRouteService.execute(new ActionRouteDto(cluster.getId(),
                                cluster.getGuidString(),
                                cluster.getName(),
                                routeType,
                                action,
                                exchangeDto));
                    });
                });
    }

    /**
     * Builds the route input. The target is always the loaded cluster, and the IS_CLUSTER_GROUP
     * header says whether the group attributes are present. Example: cluster 7 in group 3 with
     * resolved ID 5 yields TARGET_CLUSTER_ID 7, GROUP_CLUSTER_ID 5 and GROUP_ID 3. A cluster with
     * no group gets only target and name, with the header false.
     */
    private ExchangeDto createExchangeDto(final int clusterId,
                                          final ClusterEntity cluster,
                                          final CreateRestorePointRequestDto request) {
        ExchangeDto exchangeDto = new ExchangeDto();
        // on which cluster to perform action
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        // restore point name
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, request.getRpName());
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        if (cluster.getClusterGroupId() != null) {
            //group cluster ID
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, clusterId);
            //group ID
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_ID, cluster.getClusterGroupId());
        }

        return exchangeDto;
    }

    /**
     * The start action type and origin come from the route type, so the helper works for any
     * RouteType. The username and host are taken from the request context.
     */
    private ActionEntity createAction(int clusterId, final RouteType routeType,
                                      final ApiClusterRequestContext<CreateRestorePointRequestDto> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * Returns a preview for a restore point that does not exist yet, not a stored one. It fails
     * with ResourceNotFoundException when the active cluster has no backup config. Otherwise it
     * yields a generated name, the current time and the cluster's config version.
     * createRestorePointAction runs inside map, outside the blocking executor.
     */
    @Override
    public Future<RestorePointActionDto> getRestorePoint(BaseClusterRequestContext context) {
        return futureExecutor.tryExecuteBlocking(
                        () -> {
                            ClusterEntity cluster = clusterService.getActive(context.getClusterId());
                            // The returned ID is ignored here; the preview is built for the loaded
                            // cluster itself.
                            checkGroupAndGetClusterId(cluster, true);
                            return cluster;
                        })
                .map(cluster -> Optional.ofNullable(cluster.getBackupConfigId())
                        .map(backupConfigId -> createRestorePointAction(cluster))
                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Backup config for clusterName %s not found",
                                        context.getClusterId()))));
    }

    /**
     * The name and the epoch-millisecond time come from the same now value, so they always match.
     * The config DTO has a null repository path because no restore point exists yet.
     */
    private RestorePointActionDto createRestorePointAction(ClusterEntity cluster) {
        LocalDateTime backupDateTime = DateTimeUtils.localDateTimeNow();
        String rpName = BackupUtil.getRestorePointName(cluster.getId(), backupDateTime);
        return new RestorePointActionDto(Optional.of(backupConfigService.get(cluster.getBackupConfigId()))
                .map(backupConfig -> new ClusterBackupConfigVersionDto(
                        backupConfig.getId(),
                        backupConfig.getVersion(),
                        null,
                        backupConfig.getRepoHash(),
                        cluster.getGuidString()
                ))
                .orElse(null),
                DateTimeUtils.toEpochMilli(backupDateTime),
                rpName
        );
    }

    /**
     * Queries restore points of the resolved cluster with the requested ID as criterion and uses
     * the first result. An empty result fails the Future with ResourceNotFoundException.
     */
    @Override
    public Future<RestorePointDto> getRestorePoint(int clusterId, int restorePointId) {
        return futureExecutor.tryExecuteBlocking(
                        () -> {
                            ClusterEntity cluster = clusterService.getActive(clusterId);
                            int groupClusterId = checkGroupAndGetClusterId(cluster, false);
                            // Reuses the loaded entity when the resolved ID equals the requested
                            // one, which saves a second lookup. Otherwise the resolved cluster is
                            // loaded so that its GUID labels the config DTO.
                            ClusterEntity groupCluster = (clusterId == groupClusterId) ? cluster :
                                    clusterService.getActive(groupClusterId);

                            return restorePointService
                                    .getRestorePoints(groupClusterId,
                                            RestorePointsCriteriaDto.builder().restorePointId(restorePointId).build())
                                    .stream()
                                    .findFirst()
                                    .map(restorePoint -> {
                                        // Unlike the list methods, this config comes from a single
                                        // lookup and carries this restore point's own repository
                                        // path.
                                        BackupConfigEntity backupConfigEntity = backupConfigService.get(restorePoint.getBackupConfigId());
                                        ClusterBackupConfigVersionDto backupConfig =
                                                new ClusterBackupConfigVersionDto(backupConfigEntity.getId(),
                                                        backupConfigEntity.getVersion(),
                                                        restorePoint.getRepositoryPath(),
                                                        backupConfigEntity.getRepoHash(),
                                                        groupCluster.getGuidString());
                                        return mapToRestorePointDto(restorePoint, backupConfig);
                                    })
                                    .orElseThrow(() -> new ResourceNotFoundException(String.format("Restore point with id %d does not exist", restorePointId)));
                        }
                );
    }

    /**
     * Runs two chained blocking tasks. The first loads the active cluster. The second checks for a
     * retryable restore, builds the criteria and reads restore points for the resolved cluster ID.
     * When a failed restore can be retried, the criteria narrow to that restore's backup config
     * instead of a time period.
     */
    @Override
    public Future<Collection<RestorePointDto>> getRestorePoints(final int clusterId,
                                                                final RoutingContext routingContext) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> {
                    // Retry state is checked for the requested cluster's own ID, while restore
                    // points are read for the resolved ID.
                    RetryRestoreResult retryRestoreResult = possibleRetryRestoreService.checkByCluster(cluster.getId());
                    RestorePointsCriteriaDto criteriaDto = getRestorePointsCriteriaDto(routingContext, retryRestoreResult).build();

                    // The resolved ID selects whose restore points and backup configs are read.
                    // The loaded cluster decides whether the repository-hash filter applies.
                    int realClusterId = checkGroupAndGetClusterId(cluster, false);

                    Collection<RestorePointWithBackupInfoEntity> restorePoints = restorePointService
                            .getRestorePoints(realClusterId, criteriaDto);

                    return getRestorePointDtos(cluster, restorePoints, realClusterId);
                }));
    }

    /**
     * Same flow as getRestorePoints, but it never checks retry state. A RetryRestoreResult that is
     * not ready forces period-based criteria, and only restore points whose backup status is DONE
     * or UNKNOWN are requested.
     */
    @Override
    public Future<Collection<RestorePointDto>> getVerifyRestorePoints(int clusterId, RoutingContext routingContext) {
        return futureExecutor.tryExecuteBlocking(() -> clusterService.getActive(clusterId))
                .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> {
                    RestorePointsCriteriaDto criteriaDto =
                            getRestorePointsCriteriaDto(routingContext, new RetryRestoreResult(false, null, false))
                                    .backupStatuses(Set.of(BackupStatus.DONE, BackupStatus.UNKNOWN))
                                    .build();

                    int realClusterId = checkGroupAndGetClusterId(cluster, false);

                    Collection<RestorePointWithBackupInfoEntity> restorePoints = restorePointService
                            .getRestorePoints(realClusterId, criteriaDto);

                    return getRestorePointDtos(cluster, restorePoints, realClusterId);
                }));
    }

    /**
     * Maps entities to DTOs, looking up each config version by backup config ID. In the non-group
     * branch, a config ID missing from the map gives a null config.
     */
    private List<RestorePointDto> getRestorePointDtos(ClusterEntity cluster,
                                                      Collection<RestorePointWithBackupInfoEntity> restorePoints,
                                                      int realClusterId) {
        Map<Integer, ClusterBackupConfigVersionDto> backupConfigVersionMap = getBackupConfigVersionMap(restorePoints, realClusterId);
        // Filtering applies only to a grouped cluster that has its own backup config; it keeps
        // restore points whose config has the same repository hash. Example: with config hash h1
        // and restore points under configs hashed h1 and h2, only those under h1 are returned.
        if (cluster.getClusterGroupId() != null && cluster.getBackupConfigId() != null) {
            BackupConfigEntity backupConfig = backupConfigService.get(cluster.getBackupConfigId());
            return restorePoints.stream()
                    .filter(restorePoint -> backupConfig.getRepoHash().equals(backupConfigVersionMap.get(restorePoint.getBackupConfigId()).getRepositoryHash()))
                    .map(restorePoint -> mapToRestorePointDto(restorePoint,
                            backupConfigVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null)))
                    .toList();
        } else {
            return restorePoints.stream()
                    .map(restorePoint -> mapToRestorePointDto(restorePoint,
                            backupConfigVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null))
                    ).toList();
        }
    }

    /**
     * Times become epoch milliseconds, and backup type and status pass through their string values
     * into the DTO enums. The database list drops excluded names, removes duplicates and sorts.
     * Example: [sys, sales, app, sales] with sys excluded becomes [app, sales].
     */
    private RestorePointDto mapToRestorePointDto(RestorePointWithBackupInfoEntity restorePoint,
                                                 ClusterBackupConfigVersionDto backupConfig) {
        return new RestorePointDto(restorePoint.getId(),
                restorePoint.getRpName(),
                DateTimeUtils.toEpochMilli(restorePoint.getCreationTime()),
                restorePoint.getBackupGuid() != null ? restorePoint.getBackupGuid().toString() : null,
                backupConfig,
                BackupTypeDto.fromValue(restorePoint.getBackupType().getValue()),
                BackupStatusDto.fromValue(restorePoint.getBackupStatus().getValue()),
                DateTimeUtils.toEpochMilli(restorePoint.getBackupStartTime()),
                restorePoint.getDatabases().stream()
                        .filter(db -> !systemDataBasesProperties.getExclude().contains(db))
                        .distinct()
                        .sorted()
                        .collect(Collectors.toList()));
    }

    /**
     * Builds one config DTO per distinct backup config ID in the restore points, keyed by config
     * ID. Each DTO is labelled with the GUID of the active cluster loaded for clusterId. A config
     * whose restore points all lack a path gets a null path.
     */
    private Map<Integer, ClusterBackupConfigVersionDto> getBackupConfigVersionMap(Collection<RestorePointWithBackupInfoEntity> restorePoints, int clusterId) {
        ClusterEntity cluster = clusterService.getActive(clusterId);

        // The merge function keeps the first path, so restore points that share a config don't
        // make toMap throw on a duplicate key. Example: config 4 seen with p1 then p2 maps to p1.
        final Map<Integer, String> restorePointPaths = restorePoints.stream()
                .filter(rp -> rp.getRepositoryPath() != null)
                .collect(Collectors.toMap(
                        RestorePointWithBackupInfoEntity::getBackupConfigId,
                        RestorePointWithBackupInfoEntity::getRepositoryPath,
                        (a, b) -> a));

        final List<Integer> backupConfigIds = restorePoints.stream()
                .map(RestorePointWithBackupInfoEntity::getBackupConfigId)
                .distinct()
                .collect(Collectors.toList());

        // This toMap has no merge function, so a config ID repeated in getAll's result would throw
        // IllegalStateException.
        return backupConfigService.getAll(backupConfigIds, false)
                .stream().map(backupConfig -> new ClusterBackupConfigVersionDto(
                        backupConfig.getId(),
                        backupConfig.getVersion(),
                        restorePointPaths.get(backupConfig.getId()),
                        backupConfig.getRepoHash(),
                        cluster.getGuidString()))
                .collect(Collectors.toMap(ClusterBackupConfigVersionDto::getId, Function.identity()));
    }

    /**
     * Returns a builder so callers can add filters before calling build. When a retry is ready,
     * the criteria keep the name and backupId parameters, restrict to the backup config of the
     * last failed restore's restore point, and ignore date parameters. Otherwise the requested
     * date range is intersected with the range implied by the optional backupId. A retry restore
     * point that no longer exists fails with a 400 AdbmException.
     */
    private RestorePointsCriteriaDto.RestorePointsCriteriaDtoBuilder getRestorePointsCriteriaDto(final RoutingContext routingContext, RetryRestoreResult restoreResultReady) {
        HttpServerRequest request = routingContext.request();
        if (restoreResultReady.isReady()) {
            int restorePointId = restoreResultReady.getLastFailedRestore().getTarget().getRestorePointId();
            Integer lastBackupConfigId = restorePointService.getById(restorePointId)
                    .orElseThrow(() -> AdbmException.create(HttpResponseStatus.BAD_REQUEST.code(), String.format("Restore point with id [%s] doesn't exist", restorePointId)))
                    .getBackupConfigId();
            return RestorePointsCriteriaDto.builder()
                    .name(request.getParam(NAME))
                    .backupConfigId(lastBackupConfigId)
                    .backupId(request.getParam("backupId"));
        }

        // The helpers below treat a null bound as absent.
        Long dateTimeFromParam = Parameters.getDateTimeMs(routingContext.queryParams(), "dateTime.from");
        Long dateTimeToParam = Parameters.getDateTimeMs(routingContext.queryParams(), "dateTime.to");

        // A backupId that is not a valid UUID makes UUID.fromString throw
        // IllegalArgumentException, which fails the blocking task.
        Optional<BackupEntity> backup = Optional.ofNullable(request.getParam("backupId"))
                .map(UUID::fromString)
                .map(backupService::get);

        // The chosen backup's start becomes the lower bound and a later DONE backup's start the
        // upper bound.
        Long dateTimeFromBackup = getDateTimeFromBackup(backup);
        Long dateTimeToBackup = getDateTimeToBackup(backup);

        PeriodCriteria periodCriteria = periodCriteriaFactory.create(getDateTimeFrom(dateTimeFromParam, dateTimeFromBackup),
                getDateTimeTo(dateTimeToParam, dateTimeToBackup));

        return RestorePointsCriteriaDto.builder()
                .name(request.getParam(NAME))
                .periodCriteria(periodCriteria);
    }

    /**
     * Reads the backup's LocalDateTime start as UTC and converts it to epoch milliseconds. An
     * empty Optional gives null.
     */
    private Long getDateTimeFromBackup(Optional<BackupEntity> backup) {
        return backup.map(BackupEntity::getStartTime)
                .map(time -> OffsetDateTime.of(time, ZoneOffset.UTC))
                .map(odt -> odt.toInstant().toEpochMilli()).orElse(null);
    }

    /**
     * Keeps the cluster's DONE backups that start strictly after the chosen one. reduce((first,
     * second) -> second) yields the last of them, so which backup wins depends on the order
     * getBackupsByStatuses returns. The result is null when there is no backup or no later DONE
     * backup.
     */
    private Long getDateTimeToBackup(Optional<BackupEntity> backup) {
        return backup.flatMap(backupTo -> backupService.getBackupsByStatuses(backupTo.getClusterId(), List.of(BackupStatus.DONE))
                .stream()
                .filter(backupNext -> backupNext.getStartTime().isAfter(backupTo.getStartTime()))
                .reduce((first, second) -> second)
                .map(backupFirst -> OffsetDateTime.of(backupFirst.getStartTime(), ZoneOffset.UTC))
                .map(odt -> odt.toInstant().toEpochMilli())).orElse(null);
    }

    /**
     * Picks the later of the two lower bounds, which narrows the range. A null on either side
     * yields the other. Example: param 1000 and backup 1500 give 1500.
     */
    private Long getDateTimeFrom(Long timeFromParam, Long timeFromBackup) {
        if (timeFromParam == null) {
            return timeFromBackup;
        }
        if (timeFromBackup == null) {
            return timeFromParam;
        }
        return timeFromBackup.compareTo(timeFromParam) >= 0 ? timeFromBackup : timeFromParam;
    }

    /**
     * Picks the earlier of the two upper bounds, and a tie returns the parameter value. Example:
     * param 9000 and backup 8000 give 8000; both null give null.
     */
    private Long getDateTimeTo(Long timeToParam, Long timeToBackup) {
        if (timeToParam == null) {
            return timeToBackup;
        }
        if (timeToBackup == null) {
            return timeToParam;
        }
        return timeToBackup.compareTo(timeToParam) >= 0 ? timeToParam : timeToBackup;
    }
}
