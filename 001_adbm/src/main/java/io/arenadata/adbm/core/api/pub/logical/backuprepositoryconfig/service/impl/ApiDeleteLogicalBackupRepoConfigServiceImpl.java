/*
 * Deletes a logical backup repository config through an asynchronous action route. execute first
 * resolves the cluster from the request and checks that a config with the requested id exists and
 * belongs to that cluster. It then builds a start action and an exchange carrying the cluster id
 * and config id, and hands both to the logical backup action route service. The deletion runs
 * inside that route; this class only returns the action the route yields. A failed cluster lookup
 * or a missing config fails the future before any action is created.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.impl;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.service.ApiDeleteLogicalBackupRepoConfigService;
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

import java.util.Objects;
import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class ApiDeleteLogicalBackupRepoConfigServiceImpl implements ApiDeleteLogicalBackupRepoConfigService {
    private static final Logger log = LoggerFactory.getLogger(ApiDeleteLogicalBackupRepoConfigServiceImpl.class);
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    /**
     * The constructor's qualifier chooses this bean; it runs the delete route and produces the
     * returned action.
     */
    private final ActionRouteService actionRouteService;
    /**
     * Used here only for the existence lookup that runs before the route starts.
     */
    private final LogicalBackupRepositoryConfigService backupRepositoryConfigService;

    public ApiDeleteLogicalBackupRepoConfigServiceImpl(ActionFactory actionFactory,
                                                       ApiClusterService apiClusterService,
                                                       @Qualifier("logicalBackupActionRouteExecutorService")
                                                       ActionRouteService actionRouteService,
                                                       LogicalBackupRepositoryConfigService backupRepositoryConfigService) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.backupRepositoryConfigService = backupRepositoryConfigService;
    }

    @Override
    public Future<ActionDto> execute(ApiClusterWithIdRequestContext context) {
        return apiClusterService.get(context.getClusterId())
                .compose(clusterDto -> {
                    // The match is on cluster id as well as config id, so a config stored under
                    // another cluster is reported as not found. For example, with cluster 5 and
                    // config 12 stored for cluster 7, the Optional becomes empty.
                    Optional<LogicalBackupRepoConfigEntity> backupRepoConfigEntityOptional = backupRepositoryConfigService.get(context.getId())
                            .filter(entity -> Objects.equals(entity.getClusterId(), clusterDto.getId()));
                    if (backupRepoConfigEntityOptional.isEmpty()) {
                        // The failure is returned as a failed future, so no action is created and
                        // the route never runs.
                        return Future.failedFuture(new ResourceNotFoundException(
                                String.format("Logical backup repository config not found by id %d", context.getId()),
                                InternalCoreApiCode.API_LOGICAL_BACKUP_REPO_CONFIG_NOT_FOUND));
                    }
                    RouteType routeType = RouteType.DELETE_LOGICAL_BACKUP_REPO_CONFIG;
                    // The action is built before the route starts because the route receives it
                    // inside ActionRouteDto.
                    ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(clusterDto, context);
                    // The id, guid and name all come from the resolved ClusterDto rather than from
                    // the request context.
                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(), clusterDto.getGuid(),
                            clusterDto.getName(), routeType, action, exchangeDto));
                });
    }

    /**
     * Builds the parent action for the route. Its type and origin come from the route type's start
     * action and action origin, it records the requesting user and host, and hasChildren is set to
     * true.
     */
    private ActionEntity createAction(int clusterId,
                                      RouteType routeType,
                                      ApiClusterWithIdRequestContext context) {
        return actionFactory.create(clusterId,
                CreateActionParam.builder()
                        .type(routeType.getStartAction())
                        .username(context.getCurrentUsername())
                        .hostname(context.getHost())
                        .hasChildren(true)
                        .origin(routeType.getActionOrigin())
                        .build());
    }

    private ExchangeDto createExchangeDto(final ClusterDto cluster, ApiClusterWithIdRequestContext context) {
        ExchangeDto exchangeDto = new ExchangeDto();
        // The cluster id is taken from the resolved cluster, not from the context, so it matches
        // the id that passed the ownership check.
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP_REPO_CONFIG_ID, context.getId());
        return exchangeDto;
    }
}
