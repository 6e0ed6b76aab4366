/*
 * Runs backup cleanup through the binary-backup action route and lists restore points as cleanup
 * entries. Each public method first loads the active cluster on a blocking thread via
 * FutureExecutor, then composes further work on that result. Starting a cleanup creates an
 * ActionEntity through ActionFactory and builds an ExchangeDto carrying the target cluster, the
 * backup config and the restore point name. Both are handed to the qualified ActionRouteService,
 * whose future becomes the response. Listing joins restore points with their backup config
 * versions, which are fetched once for all distinct config ids.
 */
package io.arenadata.adbm.core.api.ui.binary.cleanup.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.cleanup.service.CleanupService;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.CleanupActionDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.CleanupRequestDto;
import io.arenadata.adbm.core.ui.model.ClusterBackupConfigVersionDto;
import io.arenadata.adbm.core.utils.ClusterGroupUtil;
import io.vertx.core.Future;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Slf4j
@Getter
public class CleanupServiceImpl implements CleanupService, ClusterGroupUtil {
    private final ActionFactory actionFactory;
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;
    private final BackupService backupService;
    private final FutureExecutor futureExecutor;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;
    private final BackupConfigService backupConfigService;

    /**
     * The qualifier selects the binary-backup ActionRouteService bean, so both cleanup routes run
     * through that service.
     */
    public CleanupServiceImpl(ActionFactory actionFactory,
                              @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                              RestorePointService restorePointService,
                              BackupService backupService,
                              FutureExecutor futureExecutor,
                              ClusterService clusterService,
                              MessageProvider messageProvider,
                              BackupConfigService backupConfigService) {
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
        this.backupService = backupService;
        this.futureExecutor = futureExecutor;
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
        this.backupConfigService = backupConfigService;
    }

    @Override
    public Future<ActionDto> startCleanup(ApiClusterRequestContext<CleanupRequestDto> context) {
        // The name is read once up front; the lambda uses it both for the existence check and for
        // the exchange.
        final String rpName = context.getRequest().getRpName();
        // getActive runs through tryExecuteBlocking, and the composed step runs only after that
        // lookup succeeds.
        return futureExecutor.<ClusterEntity>tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    // The id returned here, not cluster.getId(), scopes the restore point lookup.
                    // It is also written as GROUP_CLUSTER_ID when the cluster has a group id.
                    int clusterId = checkGroupAndGetClusterId(cluster);
                    // An unknown name fails the future with ResourceNotFoundException before any
                    // action is created, so nothing is routed.
                    if (!restorePointService.isExistByName(rpName, clusterId)) {
                        return Future.failedFuture(new ResourceNotFoundException(String.format("Restore point with name " +
                                "'%s' doesn't exist",
                                rpName)));
                    }

                    RouteType routeType = RouteType.CLEANUP_BACKUP;
                    // The action is created before routing and travels inside ActionRouteDto; its
                    // type and origin come from CLEANUP_BACKUP.
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(cluster, rpName, clusterId);
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(), cluster.getGuidString(),
                            cluster.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Carries the routing inputs: the target cluster and backup config ids, the restore point
     * name, and an IS_CLUSTER_GROUP header that is true only when the cluster has a group id.
     */
    private ExchangeDto createExchangeDto(ClusterEntity cluster, String restorePointName, int groupClusterId) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, cluster.getBackupConfigId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, restorePointName);
        exchangeDto.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, cluster.getClusterGroupId() != null);
        // GROUP_CLUSTER_ID is set only for grouped clusters; an ungrouped exchange omits the
        // attribute instead of carrying a null.
        if (cluster.getClusterGroupId() != null) {
            exchangeDto.setRouteAttribute(RequestAttribute.GROUP_CLUSTER_ID, groupClusterId);
        }
        return exchangeDto;
    }

    /**
     * Builds the start action for a route type, taking the user and host from the request context
     * and marking the action as having children.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, ApiClusterRequestContext<?> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    @Override
    public Future<List<CleanupActionDto>> getCleanupActions(BaseClusterRequestContext context) {
        // Chains two blocking calls, first the active cluster and then the restore points by that
        // cluster's id; the private overload maps the entities to DTOs.
        return futureExecutor.<ClusterEntity>tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> restorePointService.getRestorePoints(cluster.getId())))
                .map(this::getCleanupActions);
    }

    @Override
    public Future<ActionDto> startCleanupAdpg(ApiClusterRequestContext<CleanupRequestAdpgDto> context) {
        // A null backup id is allowed and leaves the restore point name empty.
        final String backupId = context.getRequest().getBackupId();
        return futureExecutor.<ClusterEntity>tryExecuteBlocking(() -> clusterService.getActive(context.getClusterId()))
                .compose(cluster -> {
                    String rpName = "";
                    // When a backup id is present, it must parse as a UUID or UUID.fromString
                    // throws. The name then comes from the restore point that follows that backup.
                    if (backupId != null) {
                        BackupEntity backup = backupService.get(UUID.fromString(backupId));
                        rpName = restorePointService.getRestorePointAfterBackup(backup).getRpName();
                    }

                    RouteType routeType = RouteType.ADPG_CLEANUP_BACKUP;
                    ActionEntity action = createAction(cluster.getId(), routeType, context);
                    // Unlike startCleanup, this path does no group id lookup and makes no restore
                    // point existence check; cluster.getId() is passed as the group id.
                    ExchangeDto exchangeDto = createExchangeDto(cluster, rpName, cluster.getId());
                    return actionRouteService.execute(new ActionRouteDto(cluster.getId(), cluster.getGuidString(),
                            cluster.getName(), routeType, action, exchangeDto));
                });
    }

    private List<CleanupActionDto> getCleanupActions(List<RestorePointEntity> restorePoints) {
        // An empty list skips the backup config lookup and maps to an empty result; otherwise the
        // first restore point's cluster id is passed along.
        Map<Integer, ClusterBackupConfigVersionDto> backupConfigVersionMap = restorePoints.isEmpty()
            ? Map.of()
            : getBackupConfigVersionMap(restorePoints, restorePoints.stream().findFirst().orElseThrow().getClusterId());

        return restorePoints.stream()
            .map(restorePoint -> createCleanupAction(restorePoint, backupConfigVersionMap))
            .collect(Collectors.toList());
    }

    /**
     * Queries each distinct backup config id once and keys the returned configs by id, with only
     * the version and repo hash filled. For example, points with config ids 3, 3 and 5 query [3,
     * 5].
     */
    private Map<Integer, ClusterBackupConfigVersionDto> getBackupConfigVersionMap(List<RestorePointEntity> restorePoints, Integer clusterId) {
        List<Integer> backupConfigIds = restorePoints.stream()
            .map(RestorePointEntity::getBackupConfigId)
            .distinct()
            .collect(Collectors.toList());
        return backupConfigService.getAll(backupConfigIds, false).stream()
                .map(backupConfig -> new ClusterBackupConfigVersionDto(backupConfig.getId(), backupConfig.getVersion(),
                        null, backupConfig.getRepoHash(), null))
                .collect(Collectors.toMap(ClusterBackupConfigVersionDto::getId, Function.identity()));
    }

    /**
     * A restore point whose config was not returned gets a null config, and its creation time is
     * converted to epoch milliseconds.
     */
    private CleanupActionDto createCleanupAction(RestorePointEntity restorePoint,
                                                 Map<Integer, ClusterBackupConfigVersionDto> configVersionMap) {
        return new CleanupActionDto(
            configVersionMap.getOrDefault(restorePoint.getBackupConfigId(), null),
            DateTimeUtils.toEpochMilli(restorePoint.getCreationTime()),
            restorePoint.getRpName());
    }
}
