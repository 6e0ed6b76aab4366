/*
 * Finalises the asynchronous responses of agent requests for the current action.
 * REQUESTS_ARE_RECEIVED_FROM_AGENTS guards process, so it skips when the flag is already set and
 * sets the flag itself at the end of a completed pass. A completed pass sets status DONE or FAILED
 * and the update time, writes a JSON result into the action, and sets
 * AGENT_REQUEST_PROCESSING_RESULT. cleanupExchangeData then strips the request headers, deletes
 * the stored ASYNC responses and clears the cluster lock's aggregation flag for the route type
 * resolved from the action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.ACTION_COMMAND_TYPE;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUESTS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_REQUEST_STRATEGY;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGENT_RESPONSE_RESULT;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGGREGATE_CONSUMER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_COMMAND_TEMPLATE;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.REQUESTS_ARE_RECEIVED_FROM_AGENTS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.REQUESTS_ARE_SENT_TO_AGENTS;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.REQUEST_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;

@Slf4j
@Component("agentReceivedResponsesProcessor")
public class AgentReceivedResponseProcessor extends AbstractAgentResponseProcessor {
    /**
     * Used only in cleanup, to delete this action's ASYNC response rows.
     */
    private final AgentResponseRepository agentResponseRepository;
    private final ClusterLockService clusterLockService;
    /**
     * Injected from eureka.instance.hostname and reported as the host in the error result of a
     * failed action.
     */
    private final String backupManagerHost;
    /**
     * Kept as this class's own field and used in cleanup to resolve the route type of the action.
     */
    private final ActionService actionService;

    public AgentReceivedResponseProcessor(final ActionService actionService,
                                          final AgentResponseRepository agentResponseRepository,
                                          final ClusterLockService clusterLockService,
                                          @Value("${eureka.instance.hostname}") String backupManagerHost,
                                          AggregationRepository aggregationRepository) {
        super(actionService, aggregationRepository);
        this.agentResponseRepository = agentResponseRepository;
        this.clusterLockService = clusterLockService;
        this.backupManagerHost = backupManagerHost;
        this.actionService = actionService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // A missing header counts as not received, so the first pass over an exchange always
        // proceeds.
        Boolean isAlreadyReceived = exchangeProcessor.getNullableHeader(REQUESTS_ARE_RECEIVED_FROM_AGENTS)
                .orElse(false);
        if (isAlreadyReceived) {
            log.info("All requests are already received from agents. Processing is skipped.");
            // The early return leaves the action's status, result and headers exactly as the
            // earlier pass left them.
            return;
        }

        AgentResponseResult agentResponseResult = exchangeProcessor.getHeader(AGENT_RESPONSE_RESULT);
        // Unlike the direct-response processor, the current status is ignored, so an empty map
        // becomes DONE.
        val actionStatus = getActionStatus(agentResponseResult.getAgentResponseMap());
        log.info("Setting action status for action {} to {}", currentAction, actionStatus);
        currentAction.setStatus(actionStatus);
        // The update time is stamped in UTC, the same moment the new status is set.
        currentAction.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));

        if (actionStatus == ActionStatus.FAILED) {
            // On failure the result is an ActionErrorDto with code 500, this host, the errors
            // collected by getAgentErrors, and every response value, encoded as JSON.
            currentAction.setResult(Json.encode(new ActionErrorDto(500,
                    backupManagerHost, getAgentErrors(agentResponseResult), agentResponseResult.getAgentResponseMap().values())));
            exchangeProcessor.setHeader(AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.RESPONSES_FAILED);
        } else {
            // On success the result is the JSON encoding of all response values, with no wrapper
            // object.
            currentAction.setResult(Json.encode(agentResponseResult.getAgentResponseMap().values()));
            exchangeProcessor.setHeader(AGENT_REQUEST_PROCESSING_RESULT,
                    AgentRequestProcessingResult.SUCCESS);
        }

        log.debug("Processed received responses for actionId: {}, response result: {}",
            currentAction.getId(), agentResponseResult);

        // The flag is set last, so an exception anywhere above leaves it unset and a later pass
        // processes the responses again.
        exchangeProcessor.setHeader(REQUESTS_ARE_RECEIVED_FROM_AGENTS, true);
    }

    @Override
    protected void cleanupExchangeData(ExchangeProcessor exchangeProcessor,
                                            ActionEntity currentAction) {
        int clusterId = exchangeProcessor.getProperty(TARGET_CLUSTER_ID);

        // remove headers
        exchangeProcessor.removeNullableHeader(REQUEST_ID);
        // These removals include the received and sent flags, which resets the guard in process,
        // so a later agent request in the same exchange is handled afresh.
        exchangeProcessor.removeNullableHeader(AGENT_REQUESTS);
        exchangeProcessor.removeNullableHeader(REQUESTS_ARE_RECEIVED_FROM_AGENTS);
        exchangeProcessor.removeNullableHeader(REQUESTS_ARE_SENT_TO_AGENTS);
        exchangeProcessor.removeNullableHeader(AGGREGATE_CONSUMER);
        exchangeProcessor.removeNullableHeader(ACTION_COMMAND_TYPE);
        exchangeProcessor.removeNullableHeader(AGENT_REQUEST_STRATEGY);
        exchangeProcessor.removeNullableHeader(IS_COMMAND_TEMPLATE);

        // delete from DB
        agentResponseRepository.delete(clusterId, currentAction.getId(), ResponseType.ASYNC);

        // reset the cluster lock aggregation flag
        RouteType routeType = actionService.getRouteTypeFromChildAction(currentAction.getId());
        // The route type is looked up from the action id; the aggregation flag is cleared only for
        // that route type on this cluster.
        clusterLockService.setAggregation(clusterId, false, routeType);
        log.info("Set cluster lock aggregation=false for clusterId {}, actionId {}, routeType {}",
                clusterId, currentAction.getId(), routeType);
    }

    /**
     * Any unsuccessful response gives FAILED. For example, responses of success, failure and
     * success give FAILED, while all successes, or no responses at all, give DONE.
     */
    private ActionStatus getActionStatus(Map<UUID, AgentResponse> agentResponseMap) {
        return agentResponseMap.values().stream()
                .filter(r -> !r.isSuccess())
                .findFirst()
                .map(r -> ActionStatus.FAILED)
                .orElse(ActionStatus.DONE);
    }
}
