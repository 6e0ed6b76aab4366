/*
 * Serves the read and create operations for the logical backup repository configs of one cluster.
 * Each method first resolves the cluster through ApiClusterService and chains the rest with
 * compose, so a failed lookup fails the whole call. The reads run the repository service call
 * through FutureExecutor.tryExecuteBlocking and convert entities to DTOs with the mapper. create
 * does not touch storage directly. It builds a start action and an exchange that holds the new
 * config, hands both to the logical backup action route service, and returns the resulting action.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.BaseClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.mapper.LogicalBackupRepositoryConfigMapper;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.ApiLogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import java.util.Collection;
import java.util.Objects;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ApiLogicalBackupRepositoryConfigServiceImpl implements ApiLogicalBackupRepositoryConfigService {
    private static final Logger log = LoggerFactory.getLogger(ApiLogicalBackupRepositoryConfigServiceImpl.class);
    /**
     * Wraps the repository service calls of getAll and getById so that their results come back as
     * futures.
     */
    private final FutureExecutor futureExecutor;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;
    private final ApiClusterService apiClusterService;
    /**
     * Converts entities to DTOs for the reads, and converts the create request into a new entity.
     */
    private final LogicalBackupRepositoryConfigMapper mapper;
    private final ActionFactory actionFactory;
    /**
     * The qualifier below chooses this bean; create hands its route to it.
     */
    private final ActionRouteService actionRouteService;

    public ApiLogicalBackupRepositoryConfigServiceImpl(FutureExecutor futureExecutor,
                                                       LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService,
                                                       ApiClusterService apiClusterService,
                                                       LogicalBackupRepositoryConfigMapper mapper,
                                                       ActionFactory actionFactory,
                                                       @Qualifier("logicalBackupActionRouteExecutorService")
                                                       ActionRouteService actionRouteService) {
        this.futureExecutor = futureExecutor;
        this.logicalBackupRepositoryConfigService = logicalBackupRepositoryConfigService;
        this.apiClusterService = apiClusterService;
        this.mapper = mapper;
        this.actionFactory = actionFactory;
        this.actionRouteService = actionRouteService;
    }

    @Override
    public Future<Collection<LogicalBackupRepositoryConfigDto>> getAll(BaseClusterRequestContext context) {
        // The explicit type argument on compose is needed because collecting into a List gives
        // Future<List<...>>, which does not match Future<Collection<...>> without it.
        return apiClusterService.get(context.getClusterId())
                .<Collection<LogicalBackupRepositoryConfigDto>>compose(cluster -> futureExecutor.tryExecuteBlocking(() -> logicalBackupRepositoryConfigService.getAll(cluster.getId()))
                        .map(repoConfigs -> repoConfigs.stream().map(mapper::toDto).collect(Collectors.toList())))
                .onFailure(error -> log.error("Failed to get logical backup repository configs for clusterName [" + context.getClusterId() + "]: " + error.getMessage(), error));
    }

    @Override
    public Future<LogicalBackupRepositoryConfigDto> getById(ApiClusterWithIdRequestContext context) {
        return apiClusterService.get(context.getClusterId())
                .compose(cluster -> futureExecutor.tryExecuteBlocking(() -> logicalBackupRepositoryConfigService.get(context.getId())
                        .filter(entity -> Objects.equals(entity.getClusterId(), cluster.getId()))
                        .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup repository config not found by id %d", context.getId()), InternalCoreApiCode.API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND)))
                        .map(mapper::toDto))
                .onFailure(error -> log.error(String.format("Logical backup repository config not found by id %d", context.getId()), error));
    }

    @Override
    public Future<ActionDto> create(ApiClusterRequestContext<CreateLogicalBackupRepositoryConfigRequestDto> context) {
        // Only the cluster is checked before the route starts; no existing config is looked up
        // here.
        return apiClusterService.get(context.getClusterId())
                .compose(clusterDto -> {
                    RouteType routeType = RouteType.CREATE_LOGICAL_BACKUP_REPO_CONFIG;
                    // The action is built before the exchange, and both go into ActionRouteDto
                    // together with the resolved cluster's id, guid and name.
                    ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getRequest());
                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(), clusterDto.getGuid(),
                            clusterDto.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Builds the parent action from the route type's start action and origin, the requesting user
     * and host, and hasChildren set to true.
     */
    private ActionEntity createAction(int clusterId,
                                      RouteType routeType,
                                      ApiClusterRequestContext<CreateLogicalBackupRepositoryConfigRequestDto> context) {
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
     * Fills the route attributes for a new config: the target cluster id, the entity mapped from
     * the request, its repository type, and the request itself unchanged.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster,
                                          CreateLogicalBackupRepositoryConfigRequestDto request) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        LogicalBackupRepoConfigEntity backupRepoConfigEntity = mapper.toEntity(request);
        // The cluster id is set after mapping, so the new entity points at the resolved cluster
        // regardless of what the mapper filled in.
        backupRepoConfigEntity.setClusterId(cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG, backupRepoConfigEntity);
        // The repository type is read from the mapped entity, so it reflects the mapper's
        // conversion rather than the raw request field.
        exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP_REPO_TYPE, backupRepoConfigEntity.getRepoType());
        exchangeDto.setRouteAttribute(RequestAttribute.CREATE_LOGICAL_BACKUP_REPO_CONFIG_REQUEST, request);
        return exchangeDto;
    }
}
