/*
 * Closes a cluster recovery run by marking both the current action and its parent action as DONE
 * through exchange headers. The base finish processor is constructed with the ACTION_ROUTE_STOP
 * event bus route. getNewActionParam describes this step as a RECOVER_ADB_CLUSTER_FINISH action
 * linked to the previous one.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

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
@Component("recoverClusterFinishProcessor")
public class RecoverClusterFinishProcessor extends AbstractFinishActionProcessor {

    public RecoverClusterFinishProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        // ACTION_ROUTE_STOP is handed to the base finish processor as its event bus route. What is
        // sent on that route is decided there, not in this class.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed to DONE whatever the exchange holds. Nothing in this processor
        // inspects the outcome of earlier steps before declaring success.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_ADB_CLUSTER_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
