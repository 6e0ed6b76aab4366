/*
 * Deletes a logical backup by name: resolves the cluster and finds the backup entity, then builds
 * a start action and passes it, with an exchange holding the backup, to the logical-backup route
 * executor. The backup lookup comes before createAction, so an unknown name fails the future
 * without building any action. When context.isBefore() is true, the exchange also carries the
 * backup's start time under a right-border attribute.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service.impl;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backup.dto.DeleteLogicalBackupRequestContext;
import io.arenadata.adbm.core.api.pub.logical.backup.service.DeleteLogicalBackupService;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class DeleteLogicalBackupServiceImpl implements DeleteLogicalBackupService {

    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final LogicalBackupService logicalBackupService;

    public DeleteLogicalBackupServiceImpl(ActionFactory actionFactory,
                                          ApiClusterService apiClusterService,
                                          @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                          LogicalBackupService logicalBackupService) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.logicalBackupService = logicalBackupService;
    }

    @Override
    public Future<ActionDto> execute(DeleteLogicalBackupRequestContext context) {
        // A failed cluster lookup skips the backup search and is returned as is.
        return apiClusterService.get(context.getClusterId())
                .compose(clusterDto -> {
                    // The backup is found by name alone; the cluster resolved above only supplies
                    // the id, guid and name for the route and the action.
                    Optional<LogicalBackupEntity> backupEntityOptional = logicalBackupService.getByName(context.getBackupName());
                    // An empty result fails with API_LOGICAL_BACKUP_NOT_FOUND and the searched
                    // name; for example, a missing name daily_1 yields "Logical backup not found
                    // by name daily_1".
                    if (backupEntityOptional.isEmpty()) {
                        return Future.failedFuture(new ResourceNotFoundException(String
                                .format("Logical backup not found by name %s", context.getBackupName()),
                                InternalCoreApiCode.API_LOGICAL_BACKUP_NOT_FOUND));
                    }

                    LogicalBackupEntity logicalBackup = backupEntityOptional.get();
                    RouteType routeType = RouteType.DELETE_LOGICAL_BACKUP;

                    ActionEntity action = createAction(clusterDto.getId(), routeType, context);
                    ExchangeDto exchangeDto = createExchangeDto(clusterDto, context, logicalBackup);

                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(),
                            clusterDto.getGuid(),
                            clusterDto.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * Same shape as the create service's action: start action and origin come from the route type,
     * user and host from the context, and hasChildren is true.
     */
    private ActionEntity createAction(int clusterId, RouteType routeType, DeleteLogicalBackupRequestContext context) {
        return actionFactory.create(
                clusterId,
                CreateActionParam.builder()
                        .type(routeType.getStartAction())
                        .username(context.getCurrentUsername())
                        .hostname(context.getHost())
                        .hasChildren(true)
                        .origin(routeType.getActionOrigin())
                        .build());
    }

    /**
     * Every deletion exchange holds the target cluster id and the full backup entity; the border
     * attribute is added only for isBefore requests.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster, DeleteLogicalBackupRequestContext context, LogicalBackupEntity logicalBackup) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP, logicalBackup);
        // With isBefore false the border attribute is absent rather than null; with true it equals
        // the named backup's start time, taken from the entity and not from the request.
        if (context.isBefore()) {
            exchangeDto.setRouteAttribute(RouteDataAttribute.LOGICAL_BACKUP_DELETING_RIGHT_BORDER, logicalBackup.getStartTime());
        }

        return exchangeDto;
    }
}
