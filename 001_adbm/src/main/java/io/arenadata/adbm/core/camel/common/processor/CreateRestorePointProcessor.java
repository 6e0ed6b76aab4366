/*
 * Describes the action record for a restore-point step in a Camel route. The inherited process
 * from EmptyBodyActionProcessor leaves the exchange untouched, so getNewActionParam is the only
 * behaviour this class adds.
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

@Component("createRestorePointProcessor")
public class CreateRestorePointProcessor extends EmptyBodyActionProcessor {
    public CreateRestorePointProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Passes previousAction and asChildAction through from the caller, fixes the type to
     * CREATE_RESTORE_POINT and sets hasChildren to true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_POINT)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
