/*
 * Saves the restore point produced by the preceding steps and finishes the action with status
 * DONE. process takes the name from RESTORE_POINT_NAME and the segment map text from
 * CREATE_RESTORE_POINT_RESPONSE. If no restore point of that name exists for the cluster, it
 * inserts one tied to the backup config. For a cluster in a group, it also passes the new id to
 * changeClusterRpInGroup. The map is returned as the route response either way, and
 * getNewActionParam records the step as a CREATE_RESTORE_POINT_FINISH action.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Процес реакции сохранения созданной точки восстановления
 */
@Component
public class CreateRestorePointFinishProcessor extends AbstractFinishActionProcessor {

    private final RestorePointService restorePointService;
    private final ClusterService clusterService;

    protected CreateRestorePointFinishProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final RestorePointService restorePointService,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext,
                                                final ClusterService clusterService) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final int clusterId = getClusterId(exchangeProcessor);
        final String rpMap = exchangeProcessor.getProperty(RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE);
        final String rpName = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME);
        // An existing record with this name is left untouched, so a repeated finish, or a name
        // that resolves to one already stored, creates no duplicate and skips the group update.
        final boolean isRpExists = restorePointService.isExistByName(rpName, clusterId);
        if (!isRpExists) {
            // The creation time is the current UTC wall clock stored as a Timestamp without a
            // zone; the backup config id is read from the BACKUP property.
            final int restorePointId = restorePointService.create(new CreateRestorePointDto(
                    rpName,
                    Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                    rpMap,
                    clusterId,
                    exchangeProcessor.getProperty(RouteDataAttribute.BACKUP).getBackupConfigWrapper().getBackupConfig().getId()
            ));
            // A missing IS_CLUSTER_GROUP header counts as false, so GROUP_ID is read only when the
            // header is set to true.
            final boolean isClusterInGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);
            if (isClusterInGroup) {
                final int groupId = exchangeProcessor.getProperty(RequestAttribute.GROUP_ID);
                final int targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
                // Uses TARGET_CLUSTER_ID rather than the id from getClusterId, together with
                // GROUP_ID and the id of the restore point just created.
                clusterService.changeClusterRpInGroup(targetClusterId, groupId, restorePointId);
            }
        }
        // The map text is the route's answer even when no new record was written.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_RESPONSE, rpMap);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
