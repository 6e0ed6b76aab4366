/*
 * Starts a logical restore for a cluster from a named logical backup and returns the action
 * produced by the restore route. execute first resolves the cluster asynchronously. Inside compose
 * it then looks up the backup by name, creates the parent action and builds an exchange. The
 * exchange carries the target cluster id, the restore request with merged parameters and the
 * backup entity. All of this goes to the route executor injected under the logical-backup
 * qualifier, and that executor's Future becomes the result. Lookup failures surface in the
 * returned Future as ResourceNotFoundException.
 */
package io.arenadata.adbm.core.api.pub.logical.restore.service.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.restore.mapper.LogicalRestoreMapper;
import io.arenadata.adbm.core.api.pub.logical.restore.service.CreateLogicalRestoreService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CreateLogicalRestoreServiceImpl implements CreateLogicalRestoreService {
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final LogicalBackupService logicalBackupService;
    private final LogicalBackupConfigService logicalBackupConfigService;
    private final LogicalRestoreMapper logicalRestoreParamsMapper;

    /**
     * The qualifier pins injection of ActionRouteService to the bean named
     * logicalBackupActionRouteExecutorService.
     */
    public CreateLogicalRestoreServiceImpl(ActionFactory actionFactory,
                                           ApiClusterService apiClusterService,
                                           @Qualifier("logicalBackupActionRouteExecutorService")
                                           ActionRouteService actionRouteService,
                                           LogicalBackupService logicalBackupService,
                                           LogicalBackupConfigService logicalBackupConfigService,
                                           LogicalRestoreMapper logicalRestoreParamsMapper) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.logicalBackupService = logicalBackupService;
        this.logicalBackupConfigService = logicalBackupConfigService;
        this.logicalRestoreParamsMapper = logicalRestoreParamsMapper;
    }

    @Override
    public Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context) {
        // The backup lookup runs only after the cluster resolves. A failed cluster lookup
        // short-circuits compose, so no backup query, action creation or route call happens.
        return apiClusterService.get(context.getClusterId())
            .compose(clusterDto -> {
                Optional<LogicalBackupEntity> backupEntityOptional =
                        logicalBackupService.getByName(context.getRequest().getBackupName());
                // An unknown backup name becomes a failed Future carrying the backup-not-found
                // code, before any action is created.
                if (backupEntityOptional.isEmpty()) {
                    return Future.failedFuture(new ResourceNotFoundException(
                            String.format("Logical backup not found by name %s", context.getRequest().getBackupName()),
                            InternalCoreApiCode.API_LOGICAL_BACKUP_NOT_FOUND
                    ));
                }

                LogicalBackupEntity logicalBackup = backupEntityOptional.get();
                // This one route type supplies the start action type and the origin in
                // createAction and is also passed to the route executor, keeping all three
                // consistent.
                RouteType routeType = RouteType.CREATE_LOGICAL_RESTORE;
                // The action is created before the exchange is built. If the backup's config is
                // missing, createExchangeDto throws inside compose, which fails the returned
                // Future after this action already exists.
                ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getRequest(), logicalBackup);

                return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(), clusterDto.getGuid(),
                    clusterDto.getName(), routeType, action, exchangeDto));
            });


    }

    /**
     * Builds the parent action for the restore, flagged as having children. Username and host come
     * from the caller's context.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType,
                                      ApiClusterRequestContext<CreateLogicalRestoreRequestDto> context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
            .type(routeType.getStartAction())
            .username(context.getCurrentUsername())
            .hostname(context.getHost())
            .hasChildren(true)
            .origin(routeType.getActionOrigin())
            .build());
    }

    private ExchangeDto createExchangeDto(final ClusterDto cluster, CreateLogicalRestoreRequestDto request,
                                          LogicalBackupEntity logicalBackup) {
        ExchangeDto exchangeDto = new ExchangeDto();
        // The target cluster id comes from the resolved ClusterDto rather than from the raw
        // request context.
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());

        // Restore parameters start from the config the backup was made with. A backup whose config
        // id does not resolve throws with the config-not-found code.
        LogicalRestoreParamsDto logicalRestoreParams = logicalBackupConfigService.get(logicalBackup.getConfigId())
                .map(logicalRestoreParamsMapper::toDto)
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Logical backup config not found by id %d", logicalBackup.getConfigId()),
                        InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND
                ));

        // merge receives the caller's params and the config-derived params. The config-derived
        // object is then set back onto the request, so the route reads the merged object. The
        // request held by the context is mutated in place.
        logicalRestoreParamsMapper.merge(request.getParams(), logicalRestoreParams);
        request.setParams(logicalRestoreParams);

        // The route reads the request and the backup entity through these attribute keys.
        exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_RESTORE_REQUEST, request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.LOGICAL_BACKUP, logicalBackup);

        return exchangeDto;

    }
}
