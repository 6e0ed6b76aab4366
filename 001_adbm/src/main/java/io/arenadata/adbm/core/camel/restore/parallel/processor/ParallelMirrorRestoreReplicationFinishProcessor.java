/*
 * Closes the replication phase of a parallel mirror restore by setting DONE as the finish status
 * of both the current action and its parent. It matches the plain parallel finish processor except
 * for the PARALLEL_MIRROR_RESTORE_REPLICATION_FINISH action type, and is registered under its own
 * bean name.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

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

@Component(value = "parallelMirrorRestoreReplicationFinishProcessor")
public class ParallelMirrorRestoreReplicationFinishProcessor extends AbstractFinishActionProcessor {
    private final static Logger log = LoggerFactory.getLogger(ParallelMirrorRestoreReplicationFinishProcessor.class);

    public ParallelMirrorRestoreReplicationFinishProcessor(ActionService actionService, ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository, CamelContext camelContext) {
        // Hands ACTION_ROUTE_STOP to the base finish processor as its route constant, the same one
        // the non-replication finish processor uses.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The parent action is closed as DONE along with the current one. This step sets no other
        // status.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Only the action type differs from the other finish processor. The previous action and
        // child flag are passed through as given.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PARALLEL_MIRROR_RESTORE_REPLICATION_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
