/*
 * Aggregation strategy that, before merging response lists, runs a pluggable consumer on each
 * incoming body. Consumers are indexed by their own type at construction. The AGGREGATE_CONSUMER
 * header on each incoming exchange selects one, which is handed the new body, the previous
 * accumulated body (null on the first arrival) and the incoming exchange. The lists are then
 * concatenated onto the first exchange, as in the plain check-response strategy.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.camel.common.consumer.AggregationConsumer;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.AGGREGATE_CONSUMER;

@Component("agentResponseAggregationStrategy")
@Slf4j
public class AgentResponseAggregationStrategy implements AggregationStrategy {
    /**
     * The map is built once; Collectors.toMap throws IllegalStateException when two consumers
     * report the same type, so such a setup fails at construction.
     */
    private final Map<AggregationConsumerType, AggregationConsumer> consumerMap;

    public AgentResponseAggregationStrategy(final Collection<AggregationConsumer> consumers) {
        consumerMap = consumers.stream()
                .collect(Collectors.toMap(AggregationConsumer::getType, Function.identity()));
    }

    @Override
    public Exchange aggregate(final Exchange oldExchange, final Exchange newExchange) {
        try {
            AgentResponseBody newResponse = (AgentResponseBody) newExchange.getIn().getBody();
            if (oldExchange == null) {
                // On the first arrival the consumer runs with a null old body, and the new
                // exchange becomes the accumulator.
                executeConsumer(newResponse, null, newExchange);
                return newExchange;
            }

            AgentResponseBody oldResponse = (AgentResponseBody) oldExchange.getIn().getBody();
            // The consumer sees the old body before the merge, and it is given the incoming
            // exchange, not the accumulator that is returned.
            executeConsumer(newResponse, oldResponse, newExchange);
            // Copies the accumulated list before appending, so the previous body's list is not
            // mutated.
            List<AgentResponse> responses = new ArrayList<>(oldResponse.getResponses());

            responses.addAll(newResponse.getResponses());
            oldExchange.getIn().setBody(new AgentResponseBody(responses));
            return oldExchange;
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            throw e;
        }
    }

    private void executeConsumer(final AgentResponseBody newResponse, final AgentResponseBody oldResponse,
                                 final Exchange exchange) {
        try {
            // With no header, no consumer runs and the exchange is only merged.
            AggregationConsumerType type = exchange.getIn().getHeader(AGGREGATE_CONSUMER.getName(), AggregationConsumerType.class);
            if (type != null) {
                // An unregistered type is logged as an error instead of failing the aggregation.
                Optional.ofNullable(consumerMap.get(type))
                        .ifPresentOrElse(consumer -> consumer.accept(newResponse, oldResponse, new ExchangeProcessor(exchange)),
                                () -> log.error("Aggregate consumer for type: {} doesn't exist", type));
            }
        } catch (Exception e) {
            // Consumer failures are logged and swallowed, so the merge in aggregate still happens.
            log.error(e.getMessage(), e);
        }
    }
}
