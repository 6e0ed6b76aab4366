/*
 * Final step of the apply-backup-config flow: it clears the backup config id from the exchange,
 * marks both the current and the parent action as DONE through headers, and sets the target
 * cluster's backup_config_valid flag to true. The superclass receives the stop route for actions,
 * and this class supplies an APPLY_BACKUP_CONFIG_FINISH action type for the step.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("applyBackupConfigFinishProcessor")
public class ApplyBackupConfigFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ApplyBackupConfigFinishProcessor.class);
    private final ClusterService clusterService;

    public ApplyBackupConfigFinishProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            ClusterService clusterService) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The id is dropped here because the flow no longer needs it once the config has been
        // applied and the actions are being closed.
        exchangeProcessor.removeProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);

        // The target cluster id comes from the request attributes, so it must already be set on
        // the exchange when this step runs.
        Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        log.info("Setting backup_config_valid for cluster {} to true", clusterId);
        clusterService.updateBackupConfigValid(clusterId, true);
    }
    /**
     * Builds the parameters for the finishing action, linked to the previous action and created as
     * a child only when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
