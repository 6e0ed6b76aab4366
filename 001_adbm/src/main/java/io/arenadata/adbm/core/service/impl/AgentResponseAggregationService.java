/*
 * Collects the asynchronous agent responses for one action inside a Camel exchange and, once the
 * expected number has arrived, forwards them all as one body. Each call checks the incoming
 * response against the stored ASYNC responses under a lock and stores it unless it is the last
 * expected one. It then hands the stored and new responses to an optional consumer chosen by an
 * exchange header. The final call builds the combined body, waits for the action's DIRECT
 * responses to drain, registers the exchange under the action's route id and produces it to the
 * gRPC reply-to endpoint or to the common error processor.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AggregationService;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class AgentResponseAggregationService implements AggregationService {
    private final AgentResponseRepository agentResponseRepository;
    private final Map<AggregationConsumerType, AggregationConsumer> consumers;
    private final ActionProducer actionProducer;
    private final AggregationRepository exchangeRepository;
    private final ActionService actionService;
    private final RouteTimeoutProperties routeTimeoutProperties;

    public AgentResponseAggregationService(final AgentResponseRepository agentResponseRepository,
                                           final Collection<AggregationConsumer> consumers,
                                           final ActionProducer actionProducer,
                                           final AggregationRepository exchangeRepository,
                                           final ActionService actionService,
                                           final RouteTimeoutProperties routeTimeoutProperties) {
        this.agentResponseRepository = agentResponseRepository;
        // Consumers are keyed by their own type for lookup through the AGGREGATE_CONSUMER header;
        // Collectors.toMap throws IllegalStateException if two injected consumers report the same
        // type, so construction fails on duplicates.
        this.consumers = consumers.stream().collect(Collectors.toMap(AggregationConsumer::getType, Function.identity()));
        this.actionProducer = actionProducer;
        this.exchangeRepository = exchangeRepository;
        this.actionService = actionService;
        this.routeTimeoutProperties = routeTimeoutProperties;
    }

    @Override
    public void aggregate(final AgentResponse response, final Exchange exchange) {
        final ExchangeProcessor exchangeProcessor = new ExchangeProcessor(exchange);
        // Number of agent requests sent for the action; the response that brings the stored count
        // plus itself to this value is treated as the last one.
        int count = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_COUNT);
        List<AgentResponse> responses;
        boolean isEnded;
        // The read, the checks and the save run as one step under the shared repository's monitor,
        // so two responses arriving on different threads cannot both see the same stored list and
        // reach the same decision about being last.
        synchronized (agentResponseRepository) {
            responses = agentResponseRepository.getAll(response.getClusterId(), response.getActionId(), ResponseType.ASYNC);
            // Duplicates are detected by request id only; a redelivered response is dropped
            // without being saved or passed to the consumer.
            if (responseWasAlreadyProcessed(response, responses)) {
                log.debug("Received already processed response: {}", response);
                return;
            }
            if (!Objects.equals(response.getActionId(), exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID))) {
                log.warn("While processing action {} received agent response for action {}.\n Ignored agent response: {}",
                        exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID),
                        response.getActionId(),
                        response);
                return;
            }

            ActionStatus actionStatus = exchangeProcessor.getHeader(HeaderAttribute.ACTION).getStatus();
            // Once the action in the header is FAILED or DONE, late responses are neither stored
            // nor aggregated.
            if (ActionStatus.FAILED.equals(actionStatus) ||
                    ActionStatus.DONE.equals(actionStatus)) {
                log.warn("Skipping responses for already finished {} action {}.", actionStatus, exchangeProcessor.getHeader(HeaderAttribute.ACTION));
                return;
            }

            // Example: with count 3 and two responses already stored, 2 + 1 == 3, so this response
            // ends the aggregation; the final response is never saved as ASYNC and is only added
            // to the result body.
            isEnded = responses.size() + 1 == count;
            if (!isEnded) {
                agentResponseRepository.save(response, ResponseType.ASYNC);
            }
        }
        // Runs outside the lock; the old body holds the responses stored before this call, so it
        // never includes the current response.
        executeConsumer(exchangeProcessor, new AgentResponseBody(responses), new AgentResponseBody(List.of(response)));
        if (isEnded) {
            // Copying into a new ArrayList lets the final response be appended without changing
            // the list read from the repository.
            AgentResponseBody result = new AgentResponseBody(new ArrayList<>(responses));
            result.getResponses().add(response);
            exchange.getIn().setBody(result);
            int clusterId = response.getClusterId();
            // Loaded before the wait, so a missing action raises ActionDoesNotExistException
            // without spending the direct-response timeout; its route id is the key under which
            // the exchange is stored.
            ActionEntity currentAction = getAction(clusterId, response.getActionId());
            waitDirectResponses(clusterId, response.getActionId());
            exchangeProcessor.removeNullableHeader(HeaderAttribute.ACTION);
            exchangeProcessor.getNullableHeader(HeaderAttribute.GRPC_REPLY_TO)
                    .ifPresentOrElse(
                    (grpcReplyTo) -> {
                        log.info("Producing agent responses result for actionId: {} to endpoint: {}",
                                response.getActionId(),
                                grpcReplyTo);
                        exchange.setProperty("CamelToEndpoint", grpcReplyTo);
                        log.info("The value of CAMEL_TO_ENDPOINT_PROPERTY have been set in AgentResponseAggregationService. Exchange ID: {}, value: {}",
                                exchange.getExchangeId(),
                                grpcReplyTo);
                        exchange.getIn().setHeader(HeaderAttribute.ALL_RESPONSES_RECEIVED.getName(), true);
                        exchange.getIn().removeHeader(HeaderAttribute.AGENT_GRPC_METHOD.getName());
                        exchangeRepository.add(clusterId, currentAction.getRouteId(), exchange);
                        actionProducer.produce(grpcReplyTo, exchange);
                    },
                    () -> {
                        // Without a reply-to endpoint the exchange goes to the error route with an
                        // IllegalStateException recorded as the caught exception.
                        exchange.setProperty(Exchange.EXCEPTION_CAUGHT, new IllegalStateException(
                                String.format("Grpc replyTo header is null for actionId: %s", response.getActionId()))
                        );
                        exchangeRepository.add(clusterId, currentAction.getRouteId(), exchange);
                        actionProducer.produce("direct:common_errorProcessor", exchange);
                    }
            );
        }
    }

    private boolean responseWasAlreadyProcessed(AgentResponse newResponse, List<AgentResponse> processedResponses) {
        return processedResponses.stream().anyMatch(r -> r.getRequestId().equals(newResponse.getRequestId()));
    }

    /**
     * Polls the action's DIRECT responses every check interval and leaves once none remain, the
     * lookup returns null, or the completion timeout has passed; the sleep comes before the check,
     * so the final response is always delayed by at least one interval. Example: a 5000 ms timeout
     * with a 500 ms interval allows about ten polls.
     */
    private void waitDirectResponses(int clusterId, UUID actionId) {
        try {
            long deadLine = System.currentTimeMillis() + routeTimeoutProperties.getDirectResponseCompletionTimeoutMs();
            List<AgentResponse> directResponses;
            log.debug("Entering direct response await loop: deadLine: {}, currentTime: {}",
                    deadLine,
                    System.currentTimeMillis());
            do {
                directResponses = agentResponseRepository.getAll(clusterId, actionId, ResponseType.DIRECT);
                Thread.sleep(routeTimeoutProperties.getDirectResponseCheckIntervalMs());
            } while (directResponses != null
                    && !directResponses.isEmpty()
                    && System.currentTimeMillis() < deadLine);
            log.debug("Exiting direct response await loop: deadLine: {}, currentTime: {}, directResponses: {}",
                    deadLine, System.currentTimeMillis(), directResponses);
        } catch (InterruptedException ex) {
            // Restore interrupted state...
            Thread.currentThread().interrupt();
        }
    }

    /**
     * Turns a null from ActionService.get into ActionDoesNotExistException carrying the cluster
     * and action ids.
     */
    private ActionEntity getAction(int clusterId, UUID actionId) {
        return Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new ActionDoesNotExistException(clusterId, actionId));
    }

    /**
     * Passes the new response first and the old ones second; with no header no consumer runs, an
     * unknown type is only logged, and any exception a consumer throws is logged and swallowed so
     * aggregation still completes.
     */
    private void executeConsumer(final ExchangeProcessor exchangeProcessor,
                                 final AgentResponseBody oldResponse,
                                 final AgentResponseBody newResponse) {
        try {
            exchangeProcessor.getNullableHeader(HeaderAttribute.AGGREGATE_CONSUMER)
                    .ifPresent((type) -> Optional.ofNullable(consumers.get(type))
                            .ifPresentOrElse(consumer -> consumer.accept(newResponse, oldResponse, exchangeProcessor),
                                    () -> log.error("Aggregate consumer for type: {} doesn't exist", type)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }

    }

}
