/*
 * Supplies its EmptyBodyActionProcessor base with the parameters for a DR_START_STREAM_VERIFY
 * action, linked to the previous action and registered as the bean streamVerifyProcessor.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.processor.EmptyBodyActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("streamVerifyProcessor")
public class StreamVerifyProcessor extends EmptyBodyActionProcessor {

    public StreamVerifyProcessor(final ActionService actionService,
                                 final ActionFactory actionFactory,
                                 final AggregationRepository aggregationRepository,
                                 final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // This is the only processor among these that sets hasChildren(true); in the copy route it
        // is followed by a child request whose done callback goes on to restore entity creation
        // and whose failed callback goes to the error route.
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.DR_START_STREAM_VERIFY)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
