/*
 * Starts verification of a binary backup restore point. It looks up the cluster asynchronously,
 * checks that the restore point belongs to that cluster, and builds an action record. It then
 * hands the action, together with an exchange holding the cluster and restore point ids, to the
 * binary backup route executor. All steps after the lookup run inside one compose, so a failed
 * lookup skips them and its failure reaches the caller.
 */
package io.arenadata.adbm.core.api.ui.binary.restorepoint.service.impl;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.dto.ApiClusterWithIdRequestContext;
import io.arenadata.adbm.core.api.ui.binary.restorepoint.service.VerifyRestorePointService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class VerifyRestorePointServiceImpl implements VerifyRestorePointService {
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final RestorePointService restorePointService;

    /**
     * The qualifier injects the bean named binaryBackupActionRouteExecutorService, so verification
     * runs through that executor.
     */
    public VerifyRestorePointServiceImpl(ActionFactory actionFactory,
                                         ApiClusterService apiClusterService,
                                         @Qualifier("binaryBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                         RestorePointService restorePointService) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.restorePointService = restorePointService;
    }

    @Override
    public Future<ActionDto> verify(ApiClusterWithIdRequestContext context) {
        // The ClusterDto returned by the lookup supplies the id, guid and name used below, so
        // later steps use the stored cluster rather than raw request values.
        return apiClusterService.get(context.getClusterId())
                .compose(clusterDto -> {
                    // The check uses both the restore point id and the resolved cluster id, so a
                    // point that exists only under another cluster is reported as not found. In
                    // that case no action is built and nothing is executed.
                    if (!restorePointService.isExistById(context.getId(), clusterDto.getId())) {
                        return Future.failedFuture(new ResourceNotFoundException(String.format("Restore point with id [%s] does not exist", context.getId())));
                    }

                    val routeType = RouteType.VERIFY_RESTORE_POINT;
                    // Both the action's start type and its origin come from VERIFY_RESTORE_POINT,
                    // so the route type chosen here decides them.
                    val action = createAction(clusterDto.getId(), routeType, context);
                    val exchange = createExchangeDto(clusterDto, context.getId());
                    // The returned future completes with the ActionDto produced by the executor,
                    // and any executor failure propagates unchanged.
                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(), clusterDto.getGuid(), clusterDto.getName(), routeType, action, exchange));
                });
    }

    /**
     * Builds a new exchange with two route attributes for the route to read. TARGET_CLUSTER_ID
     * comes from the resolved cluster, not from the request context.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster, int restorePointId) {
        ExchangeDto exchange = new ExchangeDto();
        exchange.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
        exchange.setRouteAttribute(RequestAttribute.RESTORE_POINT_ID, restorePointId);
        return exchange;
    }

    /**
     * Delegates to ActionFactory, recording the requesting username and host from the context,
     * with hasChildren set to true.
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
}
