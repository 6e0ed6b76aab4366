/*
 * Runs on the finish route of the verify-and-cleanup flow. It marks both the current action and
 * its parent action as DONE through exchange headers. It also describes an
 * ADPG_VERIFY_AND_CLEANUP_BACKUPS_FINISH action for the inherited finish processor. The base class
 * receives the ACTION_ROUTE_STOP event bus route at construction, and the route sends a child
 * response after this processor runs.
 */
package io.arenadata.adbm.core.camel.adpg.verifycleanupbackups.processor;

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
@Component
public class AdpgVerifyCleanupBackupsFinishProcessor extends AbstractFinishActionProcessor {

    public AdpgVerifyCleanupBackupsFinishProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        // Passes ACTION_ROUTE_STOP to the base class along with the shared services; this subclass
        // holds no state of its own.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed at DONE because the finish route is entered only from the
        // cleanup step's done branch; failed steps go to the error route instead.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_VERIFY_AND_CLEANUP_BACKUPS_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
