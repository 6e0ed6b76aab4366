/*
 * Starts the creation of a logical backup config for a cluster as a routed action. The cluster is
 * looked up first, and only after it resolves is the referenced repository config checked. Only if
 * that config exists are an action record and a route exchange built and handed to the
 * logical-backup route executor. The exchange carries the target cluster id and the request
 * already mapped to an entity, so the route receives the new config in stored form.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper.LogicalBackupConfigDetailsMapper;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.CreateLogicalBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import java.util.Optional;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CreateLogicalBackupConfigServiceImpl implements CreateLogicalBackupConfigService {
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final LogicalBackupConfigDetailsMapper backupConfigMapper;
    private final LogicalBackupRepositoryConfigService repositoryConfigService;

    /**
     * The qualifier picks the bean named logicalBackupActionRouteExecutorService among the
     * ActionRouteService implementations.
     */
    public CreateLogicalBackupConfigServiceImpl(ActionFactory actionFactory,
                                                ApiClusterService apiClusterService,
                                                @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                                LogicalBackupConfigDetailsMapper backupConfigMapper,
                                                LogicalBackupRepositoryConfigService repositoryConfigService) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.backupConfigMapper = backupConfigMapper;
        this.repositoryConfigService = repositoryConfigService;
    }

    @Override
    public Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalBackupConfigRequestDto> context) {
        // A failed cluster lookup skips the lambda, so the caller receives that failure and no
        // action is built.
        return apiClusterService.get(context.getClusterId())
            .compose(clusterDto -> {
                // The repository config is fetched by the id in the request and checked before any
                // action exists. An unknown id such as 42 fails with
                // API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND and leaves nothing started.
                Optional<LogicalBackupRepoConfigEntity> backupRepoConfigEntityOptional =
                    repositoryConfigService.get(context.getRequest().getRepoConfigId());
                if (backupRepoConfigEntityOptional.isEmpty()) {
                    return Future.failedFuture(new ResourceNotFoundException(
                        String.format("Logical backup repository config not found by id %d",
                            context.getRequest().getRepoConfigId()),
                        InternalCoreApiCode.API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND));
                }
                // One route type supplies the action's start type, its origin and the route the
                // executor runs, which keeps the three consistent.
                RouteType routeType = RouteType.CREATE_LOGICAL_BACKUP_CONFIG;
                ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getRequest());
                // The executor's future is returned unchanged, so the caller's ActionDto and any
                // routing failure come from the route run itself.
                return actionRouteService.execute(new ActionRouteDto(
                    clusterDto.getId(),
                    clusterDto.getGuid(),
                    clusterDto.getName(),
                    routeType,
                    action,
                    exchangeDto
                ));
            });
    }

    /**
     * Builds the action through the factory from the requester's username and host. Type and
     * origin come from the route type, and hasChildren is set to true.
     */
    private ActionEntity createAction(int clusterId,
                                      RouteType routeType,
                                      ApiClusterRequestContext<CreateLogicalBackupConfigRequestDto> context) {
        return actionFactory.create(clusterId,
            CreateActionParam.builder()
                .type(routeType.getStartAction())
                .username(context.getCurrentUsername())
                .hostname(context.getHost())
                .hasChildren(true)
                .origin(routeType.getActionOrigin())
                .build());
    }

    /**
     * Packs the data the route needs: the target cluster id under TARGET_CLUSTER_ID and the
     * request, converted by the mapper, under NEW_LOGICAL_BACKUP_CONFIG.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster, CreateLogicalBackupConfigRequestDto request) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        // Mapping runs inside the compose function after the action is built. An exception thrown
        // here therefore fails the returned future before the route is executed.
        LogicalBackupConfigEntity backupConfigEntity = backupConfigMapper.toEntity(request);
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG, backupConfigEntity);
        return exchangeDto;
    }
}
