/*
 * Ends the reapply-backup-config route by marking both the current action and its parent action as
 * done. The constructor gives the ACTION_ROUTE_STOP event-bus route to the finish-processor base
 * class. process only sets the two finish-status headers and does not look at earlier results, so
 * reaching this step always reports DONE.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig.processor;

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
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReapplyFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ReapplyFinishProcessor.class);

    public ReapplyFinishProcessor(ActionService actionService,
                                  ActionFactory actionFactory,
                                  AggregationRepository aggregationRepository,
                                  CamelContext camelContext) {
        // ACTION_ROUTE_STOP is the route handed to the base class; the other arguments are
        // forwarded as they are.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both headers get DONE whatever earlier steps recorded, so a failed run has to leave the
        // route before this step to finish with another status.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Tags the recorded action as REAPPLY_BACKUP_CONFIG_FINISH.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.REAPPLY_BACKUP_CONFIG_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
