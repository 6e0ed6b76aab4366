/*
 * Starts the deletion of a logical backup config as a routed action for one cluster. After the
 * cluster resolves, the requested config id must exist and must not be the config the cluster
 * currently references. Either failure ends the call with a failed future and no action is built.
 * Otherwise an action and an exchange holding the cluster id and the config id go to the
 * logical-backup route executor, whose future becomes the result.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.service.impl;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.service.DeleteLogicalBackupConfigService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import java.util.Optional;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class DeleteLogicalBackupConfigServiceImpl implements DeleteLogicalBackupConfigService {
    private final static Logger log = LoggerFactory.getLogger(DeleteLogicalBackupConfigServiceImpl.class);

    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final LogicalBackupConfigService logicalBackupConfigService;

    /**
     * The qualifier binds the same logical-backup route executor bean that the create service
     * uses.
     */
    public DeleteLogicalBackupConfigServiceImpl(ActionFactory actionFactory,
                                                ApiClusterService apiClusterService,
                                                @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                                LogicalBackupConfigService logicalBackupConfigService) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.logicalBackupConfigService = logicalBackupConfigService;
    }

    @Override
    public Future<ActionDto> execute(ApiClusterWithIdRequestContext context) {

        // The cluster lookup comes first, so an unknown cluster fails before the config is read at
        // all.
        return apiClusterService.get(context.getClusterId())
            .compose(clusterDto -> {
                // The entity is read only to prove that the id exists; the route later receives
                // just the id.
                Optional<LogicalBackupConfigEntity> backupConfigEntityOptional =
                    logicalBackupConfigService.get(context.getId());

                // Existence is checked before the linked-config rule. An unknown id therefore
                // reports API_LOGICAL_BACKUP_CONFIG_NOT_FOUND rather than the deletion refusal.
                if (backupConfigEntityOptional.isEmpty()) {
                    return Future.failedFuture(new ResourceNotFoundException(String.format("Logical backup config not found by id %d",
                        context.getId()), InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND));
                }
                // Refuses to delete the config the cluster record references. The null check
                // covers clusters with no linked config. When the linked id and the requested id
                // are both 7, the call fails with IllegalArgumentException, while a request for 8
                // goes on.
                if (clusterDto.getLogicalBackupConfigId() != null &&
                    clusterDto.getLogicalBackupConfigId().equals(context.getId())) {
                    return Future.failedFuture(new IllegalArgumentException(
                        "The last logical backup config cannot be deleted"
                    ));
                }
                // The route type drives the action's start type and origin as well as the route
                // the executor runs.
                RouteType routeType = RouteType.DELETE_LOGICAL_BACKUP_CONFIG;
                ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                ExchangeDto exchangeDto = createExchangeDto(clusterDto, context);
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
     * Builds the action from the requester's username and host, with type and origin taken from
     * the route type and hasChildren set to true, as the create service does.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, ApiClusterWithIdRequestContext context) {
        return actionFactory.create(clusterId, CreateActionParam.builder()
            .type(routeType.getStartAction())
            .username(context.getCurrentUsername())
            .hostname(context.getHost())
            .hasChildren(true)
            .origin(routeType.getActionOrigin())
            .build());
    }

    /**
     * Unlike creation, the exchange carries no entity, only the target cluster id and the id of
     * the config to delete under BACKUP_CONFIG_ID.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster, ApiClusterWithIdRequestContext context) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RouteDataAttribute.BACKUP_CONFIG_ID, context.getId());
        return exchangeDto;
    }
}
