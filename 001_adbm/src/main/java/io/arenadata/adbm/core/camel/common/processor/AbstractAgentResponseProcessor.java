/*
 * Collects the agent responses for one action, lets a subclass decide the action's outcome, saves
 * the action and adds the exchange to the aggregation repository again. Responses from the
 * AgentResponseBody are deduplicated by request id into an AgentResponseResult header, together
 * with the expected request count. When the action ends FAILED, an exception is built from the
 * processing-result header and stored on the exchange as properties instead of being thrown. The
 * body swap, aggregation and cleanup therefore still run.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.action.AgentErrorDto;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.exception.agent.AgentRequestProcessingException;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.RequiredArgsConstructor;
import lombok.val;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.Exchange;
import org.apache.camel.Processor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@RequiredArgsConstructor
public abstract class AbstractAgentResponseProcessor implements Processor {

    private final static Logger log = LoggerFactory.getLogger(AbstractAgentResponseProcessor.class);

    private final ActionService actionService;
    private final AggregationRepository aggregationRepository;

    @Override
    public void process(Exchange exchange) throws Exception {
        try {
            ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
            UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
            val currentAction = actionService.get(actionId);
            // This is the count set when the requests were split, kept apart from the number of
            // responses that actually arrived.
            int agentCount = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT).intValue();

            val agentResponseResult = createAgentResponseResult(getAgentResponses(exchange), agentCount);
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_RESPONSE_RESULT, agentResponseResult);

            // The hook runs before postProcessAction saves the action, and the FAILED check reads
            // the status afterwards, so any status the hook sets is both saved and checked here.
            process(exchangeProcessor, currentAction);

            postProcessAction(currentAction);

            if (currentAction.getStatus() == ActionStatus.FAILED) {
                RuntimeException exception = processError(exchangeProcessor, clusterId, currentAction.getId());
                // EXCEPTION_CAUGHT is Camel's property for a handled exception; the ExceptionDto
                // alongside it carries the cluster, action, exception class and agent errors.
                exchange.setProperty(Exchange.EXCEPTION_CAUGHT, exception);
                exchangeProcessor.setProperty(RouteDataAttribute.EXCEPTION, createExceptionDto(currentAction, agentResponseResult, exception));
            }

            exchange.getIn().setBody(currentAction);
            exchangeProcessor.setHeader(HeaderAttribute.EXCHANGE_BODY_CLASS, currentAction.getClass().getName());
            // The exchange is added again under the action's route with the action entity as body,
            // after the status handling, so any failure properties set above are on what gets
            // stored.
            aggregationRepository.add(clusterId, currentAction.getRouteId(), exchange);
            cleanupExchangeData(exchangeProcessor, currentAction);
        } catch (Exception e) {
            exchange.getIn().setHeader(HeaderAttribute.ERROR_ACTION_ID.getName(), exchange.getIn().getHeader(HeaderAttribute.ACTION_ID.getName()));
            throw e;
        }
    }

    private ExceptionDto createExceptionDto(ActionEntity currentAction, AgentResponseResult agentResponseResult, RuntimeException exception) {
        val exceptionDto = new ExceptionDto();
        exceptionDto.setClusterId(currentAction.getClusterId());
        exceptionDto.setActionId(currentAction.getId());
        exceptionDto.setClazz(exception.getClass().getName());
        exceptionDto.setErrors(getAgentErrors(agentResponseResult));
        return exceptionDto;
    }

    /**
     * Chooses the exception type from AGENT_REQUEST_PROCESSING_RESULT. REQUESTS_FAILED gives a
     * request exception with the joined message. RESPONSES_FAILED gives a response exception that
     * also carries the errors and all received responses. Any other value yields an
     * UnsupportedOperationException. Every branch returns its exception rather than throwing it.
     */
    private RuntimeException processError(ExchangeProcessor exchangeProcessor, int clusterId, UUID actionId) {
        AgentResponseResult agentResponseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        String errorMessage = getAgentErrorMessage(agentResponseResult);
        AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        if (requestProcessingResult == AgentRequestProcessingResult.REQUESTS_FAILED) {
            return new AgentRequestProcessingException(clusterId, actionId, errorMessage);
        } else if (requestProcessingResult == AgentRequestProcessingResult.RESPONSES_FAILED) {
            return new AgentResponseProcessingException(clusterId, actionId, errorMessage, getAgentErrors(agentResponseResult),
                    agentResponseResult.getAgentResponseMap().values());
        } else {
            return new UnsupportedOperationException(String.format("Incorrect agent request processing result: %s", requestProcessingResult));
        }
    }

    /**
     * Joins one entry per error of each failed response with ";", e.g. "Error: segment id: 1,
     * message: x;Error: segment id: 2, message: y". Order follows HashMap iteration, and a failed
     * response with no errors adds nothing, so the message can be empty.
     */
    private String getAgentErrorMessage(AgentResponseResult agentResponseResult) {
        return agentResponseResult.getAgentResponseMap().values()
                .stream()
                .filter(it -> !it.isSuccess() && !it.getErrors().isEmpty())
                .flatMap(it -> it.getErrors().stream()
                        .map(error -> String.format("Error: segment id: %s, message: %s", error.getSegmentId(), error.getMessage())))
                .collect(Collectors.joining(";"));
    }

    /**
     * Given responses A and B for request r1 and C for r2, the map becomes {r1: A, r2: C};
     * agentCount is passed through unchanged, not recomputed from the map size.
     */
    private AgentResponseResult createAgentResponseResult(List<AgentResponse> agentResponses, int agentCount) {
        final Map<UUID, AgentResponse> agentResponseMap = new HashMap<>();
        // The first response per request id wins
        agentResponses.forEach(it -> {
            if (!agentResponseMap.containsKey(it.getRequestId())) {
                agentResponseMap.put(it.getRequestId(), it);
            }
        });
        return new AgentResponseResult(agentCount, agentResponseMap);
    }

    private List<AgentResponse> getAgentResponses(Exchange exchange) {
        // A body of any other type throws ClassCastException here.
        val body = (AgentResponseBody) exchange.getIn().getBody();
        return body.getResponses();
    }

    /**
     * Turns each error of a failed response into an AgentErrorDto tagged with that response's
     * target; the unmodifiable set merges entries that are equal under AgentErrorDto's equality.
     */
    protected Collection<AgentErrorDto> getAgentErrors(final AgentResponseResult agentResponseResult) {
        return agentResponseResult.getAgentResponseMap()
                .values()
                .stream()
                .filter(it -> !it.isSuccess() && !it.getErrors().isEmpty())
                .flatMap(it -> it.getErrors()
                        .stream()
                        .map(error -> new AgentErrorDto(error.getMessage(), it.getTarget(), error.getSegmentId())))
                .collect(Collectors.toUnmodifiableSet());
    }

    protected abstract void process(ExchangeProcessor exchangeProcessor,
                                    ActionEntity currentAction);

    /**
     * Overridable step that runs after the hook and before the FAILED check; by default it only
     * saves the action.
     */
    protected void postProcessAction(ActionEntity currentAction) {
        saveAction(currentAction);
    }

    private void saveAction(ActionEntity currentAction) {
        actionService.save(currentAction);
    }

    /**
     * Subclass hook that runs last, after the exchange has been added to the aggregation
     * repository.
     */
    protected abstract void cleanupExchangeData(ExchangeProcessor exchangeProcessor,
                                                ActionEntity currentAction);
}
