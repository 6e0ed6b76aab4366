/*
 * Base for action steps that run locally and never call an agent over gRPC. Subclasses implement
 * process and may call setResult, which writes the result and status to both exchange headers and
 * the ActionEntity in the body. After processing, the final postProcessAction reads those headers
 * back to close the action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public abstract class SimpleActionProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(SimpleActionProcessor.class);

    public SimpleActionProcessor(ActionService actionService,
                                 ActionFactory actionFactory,
                                 AggregationRepository aggregationRepository,
                                 CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Shortcut that records the result with status DONE.
     */
    protected void setResult(final ExchangeProcessor processor, final String result) {
        setResult(processor, result, ActionStatus.DONE);
    }

    /**
     * The headers are what postProcessAction reads later; the entity update keeps the body in step
     * with them.
     */
    protected void setResult(final ExchangeProcessor processor, final String result, final ActionStatus actionStatus) {
        processor.setHeader(HeaderAttribute.CURRENT_ACTION_RESULT, result);
        processor.setHeader(HeaderAttribute.CURRENT_ACTION_STATUS, actionStatus);
        // Assumes the exchange body is the current ActionEntity; any other body type throws
        // ClassCastException.
        ActionEntity action = (ActionEntity) processor.getBody();
        action.setResult(result);
        action.setStatus(actionStatus);
    }

    /**
     * Final so subclasses cannot bypass the gRPC-header check or the way the action is finished.
     */
    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        fillExecutionPath(processor);
        // A leftover gRPC method header means the step expects an agent call, which this base
        // class never makes, so it fails loudly.
        processor.getNullableHeader(HeaderAttribute.AGENT_GRPC_METHOD)
                .ifPresent(header -> {
                    throw new IllegalStateException("Simple action processor should not have AGENT_GRPC_METHOD header. Please use AbstractActionProcessor for this type of action");
                });
        // With a result header, the action finishes with that result and the status header, or
        // DONE if no status was set. Without a result header, it finishes through the no-result
        // overload.
        processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_RESULT)
                .ifPresentOrElse(
                        result -> finishAction(currentAction, processor.getNullableHeader(HeaderAttribute.CURRENT_ACTION_STATUS).orElse(ActionStatus.DONE), result),
                        () -> finishAction(currentAction));
    }
}
