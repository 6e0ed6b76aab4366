/*
 * Reads the agent's reply to the create-restore-point command from the AGENT_RESPONSE_RESULT
 * header. It takes the "out" string from that reply and stores it as the
 * CREATE_RESTORE_POINT_RESPONSE exchange property. The reply must come from exactly one agent, and
 * an empty result fails the step.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint.processor;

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

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgCreateRestorePointCommandAgentResponseProcessor extends SimpleActionProcessor {

    protected AdpgCreateRestorePointCommandAgentResponseProcessor(ActionService actionService,
                                                                  ActionFactory actionFactory,
                                                                  AggregationRepository aggregationRepository,
                                                                  CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        AgentResponseResult response = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        exchangeProcessor.setProperty(RouteDataAttribute.CREATE_RESTORE_POINT_RESPONSE, getResult(response));
    }

    private String getResult(final AgentResponseResult agentResponseResult) {
        // The command is sent to the master only, so exactly one reply is required: zero replies
        // or two (for example, master and replica) both throw here.
        if (agentResponseResult.getAgentResponseMap().size() != 1) {
            throw new IllegalStateException("The number of agents as a result of the 'pg_create_restore_point' command must be equal to 1");
        }

        // Once the size is exactly one, findAny finds that entry. The orElseThrow is reached only
        // when getString("out") returns null, so a missing output fails instead of storing null.
        return agentResponseResult.getAgentResponseMap().values()
                .stream()
                .findAny()
                .map(result -> result.getJsonBody().getString("out"))
                .orElseThrow(() -> new IllegalStateException("The result of executing pg_create_restore_point is empty"));
    }

    /**
     * Records the parsing step as an EXECUTE_COMMAND_CREATE_RESTORE_POINT_PARSE_RESPONSE action
     * linked to the previous action.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.EXECUTE_COMMAND_CREATE_RESTORE_POINT_PARSE_RESPONSE)
                .asChildAction(asChildAction)
                .build();
    }
}
