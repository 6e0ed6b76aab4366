/*
 * Opens the internal table restore as an action that has no request body of its own. It only
 * defines the action record and leaves processing to EmptyBodyActionProcessor.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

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
public class InternalRestoreTablesProcessor extends EmptyBodyActionProcessor {

    public InternalRestoreTablesProcessor(ActionService actionService, ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        // Unlike the other restore-table steps, this action is created with hasChildren set,
        // marking it as a parent that later actions can nest under via asChildAction.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.INTERNAL_RESTORE_TABLES)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
