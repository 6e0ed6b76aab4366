/*
 * Closing step of the backup cleanup pipeline. Its own work is only to mark both the current
 * action and its parent action as DONE through exchange headers. It passes ACTION_ROUTE_STOP to
 * AbstractFinishActionProcessor as the event bus route for the base class to use.
 */
package io.arenadata.adbm.core.camel.cleanup.processor;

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

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("cleanupBackupFinishProcessor")
public class CleanupBackupFinishProcessor extends AbstractFinishActionProcessor {
    public CleanupBackupFinishProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both status values are written unconditionally, so reaching this step counts as success
        // for the current action and for its parent.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action record for this step is typed CLEANUP_BACKUP_FINISH and linked to
        // previousAction.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
