/*
 * Final step of removing one cluster from a group. It marks both the current and the parent action
 * as DONE through exchange headers, and its base finish processor is configured with the
 * action-stop route.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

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
public class DeleteClusterFromGroupFinishProcessor extends AbstractFinishActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(DeleteClusterFromGroupFinishProcessor.class);

    public DeleteClusterFromGroupFinishProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext) {
        // The base class gets the action-stop route constant together with the shared action
        // services and Camel context.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are always set to DONE. Unlike the group-deletion finish step, this step
        // does not check for failed actions before setting the parent status.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the step as a DELETE_CLUSTER_FROM_GROUP_FINISH action chained to the previous
        // one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_CLUSTER_FROM_GROUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
