/*
 * Defines how a newly arrived agent response body is merged with the one aggregated so far, using
 * the exchange's data. getType selects which implementation applies.
 */
package io.arenadata.adbm.core.camel.common.consumer;

import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;

public interface AggregationConsumer {
    void accept(AgentResponseBody newResponse, AgentResponseBody oldResponse, ExchangeProcessor exchangeProcessor);

    AggregationConsumerType getType();
}
