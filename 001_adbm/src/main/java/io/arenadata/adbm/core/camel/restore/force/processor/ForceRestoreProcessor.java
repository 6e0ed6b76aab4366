/*
 * Supplies the action record for a forced restore request. It reuses EmptyBodyActionProcessor for
 * all exchange handling and only describes the action to create, of type FORCE_RESTORE, linked to
 * the previous action and carrying the given child flag.
 */
package io.arenadata.adbm.core.camel.restore.force.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class ForceRestoreProcessor extends EmptyBodyActionProcessor {

    /**
     * Passes all four dependencies straight to the base class, since this class keeps no state of
     * its own.
     */
    protected ForceRestoreProcessor(final ActionService actionService,
                                    final ActionFactory actionFactory,
                                    final AggregationRepository aggregationRepository,
                                    final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * The action type is the only value fixed here, while the previous action and child flag come
     * from the caller.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.FORCE_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
