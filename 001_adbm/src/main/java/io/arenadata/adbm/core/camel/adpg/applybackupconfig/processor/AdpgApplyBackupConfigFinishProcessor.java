/*
 * Completes the apply-backup-config flow successfully. It clears the backup config id property and
 * the archive-settings flag header. It marks both the current and the parent action finish status
 * as DONE. It then sets backup_config_valid to true for the target cluster. The constructor hands
 * RequestEventBusRoutes.ACTION_ROUTE_STOP to the base finish processor. getNewActionParam records
 * this step as an ADPG_APPLY_BACKUP_CONFIG_FINISH action.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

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

@Component
public class AdpgApplyBackupConfigFinishProcessor extends AbstractFinishActionProcessor {
    private final static Logger log = LoggerFactory.getLogger(AdpgApplyBackupConfigFinishProcessor.class);
    private final ClusterService clusterService;

    public AdpgApplyBackupConfigFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                ClusterService clusterService) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Once the id is removed, an AdpgApplyBackupConfigErrorProcessor run later on this
        // exchange has no config id left to roll back.
        exchangeProcessor.removeProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // Drops the IS_NEED_TO_APPLY_ARCHIVE_SETTINGS header so that it does not stay on the
        // exchange after the flow ends.
        exchangeProcessor.removeNullableHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS);

        // Declared as Integer, not int, so a missing TARGET_CLUSTER_ID is passed on as null
        // instead of failing on unboxing here.
        Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        log.info("Setting backup_config_valid for cluster {} to true", clusterId);
        clusterService.updateBackupConfigValid(clusterId, true);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_APPLY_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
