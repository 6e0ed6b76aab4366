/*
 * Route step that records a CHECK_CLUSTER_IS_STOPPED action; all processing is inherited from
 * EmptyBodyActionProcessor, and this class only supplies the creation parameters.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Creates a new action with children to check that the cluster is stopped.
 */
@Component("checkClusterIsStoppedProcessor")
public class CheckClusterIsStoppedProcessor extends EmptyBodyActionProcessor {
    /**
     * Passes all four dependencies straight to EmptyBodyActionProcessor.
     */
    public CheckClusterIsStoppedProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // hasChildren(true) is what distinguishes this action from the topology step; the previous
        // action and the child flag pass through unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_CLUSTER_IS_STOPPED)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
