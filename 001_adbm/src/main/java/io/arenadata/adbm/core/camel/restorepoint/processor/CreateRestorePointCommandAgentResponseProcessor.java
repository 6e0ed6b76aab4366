/*
 * Turns the agent's answer to the restore point command into a string and stores it in the
 * CREATE_RESTORE_POINT_RESPONSE property of the exchange. process reads the AGENT_RESPONSE_RESULT
 * header and delegates to getResult. getResult requires exactly one agent response and pulls the
 * create_restore_point column out of its JSON rows; any other shape raises an exception.
 * getNewActionParam records the step as an EXECUTE_COMMAND_CREATE_RESTORE_POINT_PARSE_RESPONSE
 * action.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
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

/**
 * Процесс парсинга результата выполнения команды создания точки восстановления на агенте
 */
@Component
public class CreateRestorePointCommandAgentResponseProcessor extends SimpleActionProcessor {

    protected CreateRestorePointCommandAgentResponseProcessor(final ActionService actionService,
                                                              final ActionFactory actionFactory,
                                                              final AggregationRepository aggregationRepository,
                                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // The finish step reads this text back as the restore point map that it saves and returns
        // as the route response.
        exchangeProcessor.setProperty(RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE,
                getResult(response));
    }

    private String getResult(final AgentResponseResult agentResponseResult) {
        // Exactly one responding agent is expected; zero or several entries in the response map
        // fail the step rather than picking one at random.
        if (agentResponseResult.getAgentResponseMap().size() != 1)
            throw new IllegalStateException("The number of agents as a result of the 'gp_create_restore_point' command " +
                    "must be equal to 1");
        // The body is expected as {"rows": [[{...}, ...], ...]}: each row is cast to JsonArray,
        // its elements to JsonObject, and the value under create_restore_point is turned into
        // text. For rows [[{"create_restore_point": {"segments": [...]}}]] the result is the JSON
        // text of that object. A row or element of another type causes a ClassCastException, and
        // no matching element at all raises the IllegalStateException below.
        return agentResponseResult.getAgentResponseMap().values()
                .stream()
                .findAny()
                .map(result -> result.getJsonBody()
                        .getJsonArray("rows")
                        .stream()
                        .flatMap(row -> ((JsonArray) row).stream())
                        .map(row -> (JsonObject) row)
                        .map(jsonObject -> jsonObject.getValue("create_restore_point"))
                        .map(Object::toString)
                        .findAny()
                        .orElseThrow(() -> new IllegalStateException("Result of function create_restore_point is empty")))
                .orElseThrow(() -> new IllegalStateException("The result of executing the insert command is empty"));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT_PARSE_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
