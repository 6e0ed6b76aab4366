/*
 * Records a RECOVER_STANDBY action for the standby recovery step. There is no process override, so
 * the exchange handling comes entirely from EmptyBodyActionProcessor.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("recoveryStandbyProcessor")
public class RecoveryStandbyProcessor extends EmptyBodyActionProcessor {
    public RecoveryStandbyProcessor(ActionService actionService, ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // hasChildren(true) marks this action as one that has child actions. None of the other
        // recovery processors here set this flag.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_STANDBY)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
