/*
 * Extracts the archive command that the agents report in their select response and passes it on as
 * the ACTUAL_ARCHIVE_COMMAND header. process reads the AgentResponseResult header, getResult digs
 * one value out of the JSON bodies, and that value is written back as a String. getNewActionParam
 * records the step as a CREATE_ARCHIVE_COMMAND_FROM_RESPONSE action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.JsonArray;
import io.vertx.core.json.JsonObject;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CreateArchiveCommandFromResponseProcessor extends SimpleActionProcessor {

    protected CreateArchiveCommandFromResponseProcessor(final ActionService actionService,
                                                        final ActionFactory actionFactory,
                                                        final AggregationRepository aggregationRepository,
                                                        final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        exchangeProcessor.setHeader(HeaderAttribute.ACTUAL_ARCHIVE_COMMAND, getResult(response));
    }

    private String getResult(final AgentResponseResult agentResponseResult) {
        // Flattens every agent's response. Each JSON body's "rows" array holds arrays whose
        // elements must be JSON objects, or the casts throw ClassCastException. The "paramvalue"
        // of whichever object findAny yields is returned, so with several agents or rows it is not
        // defined which one wins. When there are no row objects at all, an IllegalStateException
        // is thrown.
        return agentResponseResult.getAgentResponseMap()
                .values()
                .stream()
                .flatMap(result -> result.getJsonBody().getJsonArray("rows").stream())
                .flatMap(row -> ((JsonArray) row).stream())
                .map(row -> (JsonObject) row)
                .map(row -> row.getString("paramvalue"))
                .findAny()
                .orElseThrow(() -> new IllegalStateException("The result of executing the select command is empty"));
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Ties the action to previousAction, optionally as its child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ARCHIVE_COMMAND_FROM_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
