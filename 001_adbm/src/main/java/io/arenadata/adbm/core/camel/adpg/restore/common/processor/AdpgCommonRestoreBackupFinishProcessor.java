/*
 * Ends the common ADPG restore flow by marking both the current action and its parent action as
 * DONE. The superclass gets ACTION_ROUTE_STOP as its event bus route. getNewActionParam records
 * the step under ADPG_COMMON_RESTORE_BACKUP_FINISH, linked to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgCommonRestoreBackupFinishProcessor extends AbstractFinishActionProcessor {

    protected AdpgCommonRestoreBackupFinishProcessor(ActionService actionService, ActionFactory actionFactory,
                                                     AggregationRepository aggregationRepository, CamelContext camelContext) {
        // ACTION_ROUTE_STOP is handed to AbstractFinishActionProcessor together with the usual
        // services. What happens on that route is decided by the superclass.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP,
            aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both headers are set unconditionally, with no check of earlier results. Reaching this
        // processor therefore reports success for the current action and its parent alike.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_COMMON_RESTORE_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
