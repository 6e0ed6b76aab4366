/*
 * Extracts the archive mode that the agents report in their select response and stores it, still
 * as raw text, in the ACTUAL_ARCHIVE_MODE header. It has the same shape as
 * CreateArchiveCommandFromResponseProcessor: process reads the AgentResponseResult header and
 * getResult pulls out one "paramvalue". getNewActionParam records a
 * CREATE_ARCHIVE_MODE_FROM_RESPONSE action.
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
public class CreateArchiveModeFromResponseProcessor extends SimpleActionProcessor {

    protected CreateArchiveModeFromResponseProcessor(final ActionService actionService,
                                                     final ActionFactory actionFactory,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // The header receives the text as it came from the response, not an ArchiveMode value.
        exchangeProcessor.setHeader(HeaderAttribute.ACTUAL_ARCHIVE_MODE, getResult(response));
    }

    private String getResult(final AgentResponseResult agentResponseResult) {
        // Every agent's "rows" array is expected to contain arrays of JSON objects, and other
        // shapes fail in the casts. findAny returns one "paramvalue" without defining which one
        // when several agents answer. An empty result raises IllegalStateException instead of
        // leaving the header unset.
        return agentResponseResult.getAgentResponseMap()
                .values()
                .stream()
                .flatMap(result -> result.getJsonBody().getJsonArray("rows").stream())
                .flatMap(row -> ((JsonArray) row).stream())
                .map(row -> (JsonObject) row)
                .map(row -> row.getString("paramvalue"))
                .findAny()
                .orElseThrow(() -> new IllegalStateException("The result of executing the select mode is empty"));
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Chains the action after previousAction, as a child when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ARCHIVE_MODE_FROM_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
