/*
 * Turns the results of direct agent requests into an action status and two routing headers. It
 * reads AGENT_RESPONSE_RESULT from the exchange; any unsuccessful response marks the current
 * action FAILED, and otherwise its existing status is kept. The outcome decides whether
 * AGENT_REQUEST_PROCESSING_RESULT says REQUESTS_FAILED or SUCCESS and whether
 * REQUESTS_ARE_SENT_TO_AGENTS is false or true. cleanupExchangeData removes the stored DIRECT-type
 * responses of this cluster and action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_RESPONSE_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

@Slf4j
@Component("agentDirectResponsesProcessor")
public class AgentDirectResponseProcessor extends AbstractAgentResponseProcessor {
    private final AgentResponseRepository agentResponseRepository;

    public AgentDirectResponseProcessor(ActionService actionService,
                                        AggregationRepository aggregationRepository,
                                        AgentResponseRepository agentResponseRepository) {
        super(actionService, aggregationRepository);
        this.agentResponseRepository = agentResponseRepository;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // The header must already hold an AgentResponseResult; its response map, keyed by UUID, is
        // the only input to the status.
        AgentResponseResult agentResponseResult = exchangeProcessor.getHeader(AGENT_RESPONSE_RESULT);
        val actionStatus = getActionStatus(agentResponseResult.getAgentResponseMap(), currentAction);
        log.info("Setting action status for action {} to {}", currentAction, actionStatus);
        // Only the passed entity is changed here; no repository call saves it in this method.
        currentAction.setStatus(actionStatus);

        // Only FAILED takes this branch. Any other status kept from the action, whatever it is,
        // reports SUCCESS and marks the requests as sent.
        if (actionStatus == ActionStatus.FAILED) {
            exchangeProcessor.setHeader(AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.REQUESTS_FAILED);
            exchangeProcessor.setHeader(REQUESTS_ARE_SENT_TO_AGENTS, false);
        } else {
            exchangeProcessor.setHeader(AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.SUCCESS);
            exchangeProcessor.setHeader(REQUESTS_ARE_SENT_TO_AGENTS, true);
        }

        log.trace("Processed direct responses for actionId: {}, response result: {}",
                currentAction.getId(), agentResponseResult);
    }

    @Override
    protected void cleanupExchangeData(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // The cluster id comes from the exchange property, the same source the other processors
        // use.
        int clusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID);
        // Only rows of ResponseType.DIRECT are deleted; ASYNC responses for the same action are
        // left for the received-response processor.
        agentResponseRepository.delete(clusterId, currentAction.getId(), ResponseType.DIRECT);
        log.debug("Deleted agent direct responses for clusterId: {}, actionId: {}",
                clusterId, currentAction.getId());
    }

    /**
     * The first unsuccessful response decides the result. For example, with three responses where
     * the second failed, the result is FAILED. With all successful responses, or an empty map, the
     * action's current status is returned unchanged.
     */
    private ActionStatus getActionStatus(Map<UUID, AgentResponse> agentResponseMap, ActionEntity currentAction) {
        log.debug("Direct agent responses for action {}: {}", currentAction, agentResponseMap);
        return agentResponseMap.values().stream()
                .filter(r -> !r.isSuccess())
                .findFirst()
                .map(r -> ActionStatus.FAILED)
                .orElse(currentAction.getStatus());
    }
}
