/*
 * Starts a logical backup: the target cluster is resolved, a start action is built, and both go to
 * the action-route executor chosen by the logicalBackupActionRouteExecutorService qualifier, whose
 * future becomes the result. Inside execute's compose, createAction runs first, then
 * createExchangeDto resolves the backup config and fills the route attributes. The request taken
 * from the context is modified in place, so the route sees the effective config id and parameters
 * rather than the ones the client sent.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.service.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.pub.logical.backup.service.CreateLogicalBackupService;
import io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper.LogicalBackupConfigDetailsMapper;
import io.arenadata.adbm.core.api.ui.binary.cluster.service.ApiClusterService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.vertx.core.Future;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

@Service
public class CreateLogicalBackupServiceImpl implements CreateLogicalBackupService {
    private final ActionFactory actionFactory;
    private final ApiClusterService apiClusterService;
    private final ActionRouteService actionRouteService;
    private final LogicalBackupConfigService logicalBackupConfigService;
    private final LogicalBackupConfigDetailsMapper logicalBackupConfigDetailsMapper;

    public CreateLogicalBackupServiceImpl(ActionFactory actionFactory,
                                          ApiClusterService apiClusterService,
                                          @Qualifier("logicalBackupActionRouteExecutorService") ActionRouteService actionRouteService,
                                          LogicalBackupConfigService logicalBackupConfigService,
                                          LogicalBackupConfigDetailsMapper logicalBackupConfigDetailsMapper) {
        this.actionFactory = actionFactory;
        this.apiClusterService = apiClusterService;
        this.actionRouteService = actionRouteService;
        this.logicalBackupConfigService = logicalBackupConfigService;
        this.logicalBackupConfigDetailsMapper = logicalBackupConfigDetailsMapper;
    }

    @Override
    public Future<ActionDto> execute(ApiClusterRequestContext<CreateLogicalBackupRequestDto> context) {
        // Nothing below runs unless the cluster lookup succeeds; a failed lookup passes straight
        // through as the returned future's failure.
        return apiClusterService.get(context.getClusterId())
                .compose(clusterDto -> {
                    RouteType routeType = RouteType.CREATE_LOGICAL_BACKUP;

                    ActionEntity action = createAction(clusterDto.getId(), routeType, context);

                    // A ResourceNotFoundException thrown here for a missing config escapes the
                    // lambda, and Vert.x compose turns it into a failed future rather than
                    // throwing to the caller.
                    ExchangeDto exchangeDto = createExchangeDto(clusterDto, context.getRequest());
                    return actionRouteService.execute(new ActionRouteDto(clusterDto.getId(),
                            clusterDto.getGuid(),
                            clusterDto.getName(),
                            routeType,
                            action,
                            exchangeDto));
                });
    }

    /**
     * hasChildren is true, and user and host come from the request context, so the action records
     * who triggered the backup.
     */
    private ActionEntity createAction(int clusterId,
                                      RouteType routeType,
                                      ApiClusterRequestContext<CreateLogicalBackupRequestDto> context) {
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
     * Resolves the effective backup configuration and packs it, with the target cluster id, into
     * the exchange attributes read by the route.
     */
    private ExchangeDto createExchangeDto(final ClusterDto cluster, CreateLogicalBackupRequestDto request) {
        ExchangeDto exchangeDto = new ExchangeDto();
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());

        // A request without configId falls back to the cluster's own logical backup config id; for
        // example, configId null on a cluster whose config id is 3 makes the lookup below use 3.
        if (request.getConfigId() == null) {
            request.setConfigId(cluster.getLogicalBackupConfigId());
        }

        // The lookup returns an Optional directly; when it is empty, the not-found error carries
        // API_LOGICAL_BACKUP_CONFIG_NOT_FOUND and the id that was tried.
        final LogicalBackupConfigDetailsDto logicalBackupConfig = logicalBackupConfigService.get(request.getConfigId())
                .map(logicalBackupConfigDetailsMapper::toDto)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Logical backup config not found by id %d",
                        request.getConfigId()), InternalCoreApiCode.API_LOGICAL_BACKUP_CONFIG_NOT_FOUND));

        // Combines the client's parameters with the stored ones; the result is then read from the
        // stored config's parameter object, so the request's own parameter object is replaced, not
        // reused.
        logicalBackupConfigDetailsMapper.merge(request.getConfigParams(), logicalBackupConfig.getConfigParams());

        request.setConfigParams(logicalBackupConfig.getConfigParams());

        // The route reads the whole request, including the filled-in configId and the merged
        // parameters, from this attribute.
        exchangeDto.setRouteAttribute(RequestAttribute.LOGICAL_BACKUP_REQUEST, request);
        return exchangeDto;
    }
}
