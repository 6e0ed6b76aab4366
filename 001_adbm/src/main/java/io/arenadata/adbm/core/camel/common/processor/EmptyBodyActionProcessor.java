/*
 * Base for action processors that write nothing to the exchange. Subclasses supply only
 * getNewActionParam, as CreateRestorePointProcessor does.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;

public abstract class EmptyBodyActionProcessor extends AbstractCommonActionProcessor {

    public EmptyBodyActionProcessor(ActionService actionService,
                                    ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Left empty, so headers, properties and body pass through unchanged.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // doing nothing
    }
}
