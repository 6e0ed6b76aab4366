/*
 * Builds the creation parameters for the action of type ADPG_CREATE_RESTORE_POINT. Everything else
 * about running that action is handled by EmptyBodyActionProcessor.
 */
package io.arenadata.adbm.core.camel.adpg.backup.processor;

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
public class AdpgCreateRestorePointProcessor extends EmptyBodyActionProcessor {
    public AdpgCreateRestorePointProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        // All four collaborators go straight to the base class, and this subclass keeps no state
        // of its own.
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * The new action is linked to previousAction and made a child only when the caller asks for
     * it. hasChildren(true) marks it as an action that will own child actions; the finish
     * processor for the backup start does not set this flag.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CREATE_RESTORE_POINT)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
