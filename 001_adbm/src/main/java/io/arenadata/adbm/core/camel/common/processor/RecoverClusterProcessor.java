/*
 * Opens the RECOVER_ADB_CLUSTER action. It supplies only the parameters for the new action and
 * leaves exchange handling to EmptyBodyActionProcessor. The action is flagged hasChildren, so the
 * actions that later route steps create can attach to it as the parent of the recovery run.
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
 * The bean name lets routes refer to this processor directly.
 */
@Component("recoverClusterProcessor")
public class RecoverClusterProcessor extends EmptyBodyActionProcessor {

    public RecoverClusterProcessor(ActionService actionService,
                                   ActionFactory actionFactory,
                                   AggregationRepository aggregationRepository,
                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_ADB_CLUSTER)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
