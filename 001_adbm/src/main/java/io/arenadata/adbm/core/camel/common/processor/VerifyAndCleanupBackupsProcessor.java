/*
 * Creates the parent action that groups backup verification and cleanup steps in a Camel action
 * route. It adds no processing of its own beyond the EmptyBodyActionProcessor base and only
 * defines the action it records.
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
 * Parent action for verifying and cleaning up backups
 */
@Component("verifyAndCleanupBackupsProcessor")
public class VerifyAndCleanupBackupsProcessor extends EmptyBodyActionProcessor {
    public VerifyAndCleanupBackupsProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // hasChildren(true) marks this action as a parent, so later steps can be attached under it
        // as child actions.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_AND_CLEANUP_BACKUPS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
