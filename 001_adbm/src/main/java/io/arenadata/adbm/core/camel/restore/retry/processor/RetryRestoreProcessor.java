/*
 * Creates the RETRY_RESTORE action record. The empty-body superclass, built with the shared action
 * services and Camel context, handles the action lifecycle. This class only supplies the
 * parameters for the new action.
 */
package io.arenadata.adbm.core.camel.restore.retry.processor;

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
public class RetryRestoreProcessor extends EmptyBodyActionProcessor {

    /**
     * Passes every dependency straight to EmptyBodyActionProcessor and adds no state of its own.
     */
    protected RetryRestoreProcessor(ActionService actionService, ActionFactory actionFactory
            , AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RETRY_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
