/*
 * Runs after the agents reply to the terminate gRPC request: it logs the agents' processing result
 * and records a TERMINATE_COMMAND_POST_PROCESS step action. It does not act on the result, so the
 * route always moves on to the finish step.
 */
package io.arenadata.adbm.core.camel.terminate.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("terminateCommandPostProcessor")
public class TerminateCommandPostProcessor extends SimpleActionProcessor {
    public TerminateCommandPostProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The result is read from the header only to be logged; whatever it holds, including a
        // failure, does not change the route.
        AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        log.info("Terminate command result: {}", requestProcessingResult);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The step is created as a child when the entry route has set the AS_CHILD_ACTION header.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.TERMINATE_COMMAND_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
