/*
 * Checks the outcome of the agent request step. When the requests or the responses failed, it
 * stops the route by throwing with the message of the ExceptionDto stored in the EXCEPTION
 * property. Any other outcome lets the exchange continue unchanged. The step's action is tagged
 * GET_BACKUP_INFO_POST_PROCESS.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("getBackupInfoPostProcessor")
public class GetBackupInfoPostProcessor extends SimpleActionProcessor {
    public GetBackupInfoPostProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentRequestProcessingResult requestProcessingResult =
                exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);

        // The header is compared by identity, so a missing (null) header matches neither failure
        // case and passes through without error.
        if (requestProcessingResult == AgentRequestProcessingResult.REQUESTS_FAILED
                || requestProcessingResult == AgentRequestProcessingResult.RESPONSES_FAILED) {
            ExceptionDto exception = exchangeProcessor.getProperty(RouteDataAttribute.EXCEPTION);
            // Only the stored message text is carried over, wrapped in a plain RuntimeException;
            // the ExceptionDto itself is not attached as a cause.
            throw new RuntimeException(exception.getMessage());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_BACKUP_INFO_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }
}
