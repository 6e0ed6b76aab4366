/*
 * Closes the cluster-stopped check as the processor of its last route. It marks both the current
 * action and its parent as done, and it describes the finish action to create, linked to the
 * previous action. The base class receives these along with a fixed stop route constant, and the
 * route then sends a child response.
 */
package io.arenadata.adbm.core.camel.check.clusterstopped.processor;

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

@Component("checkClusterIsStoppedFinishProcessor")
@Slf4j
public class CheckClusterIsStoppedFinishProcessor extends AbstractFinishActionProcessor {

    public CheckClusterIsStoppedFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are set to DONE with no condition. Reaching this step means the earlier
        // steps raised no exception, since any exception is diverted to the error route.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The new action records the previous action and keeps the child flag exactly as the
        // caller passed it.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.CHECK_CLUSTER_IS_STOPPED_FINISH)
            .asChildAction(asChildAction)
            .build();
    }

}
