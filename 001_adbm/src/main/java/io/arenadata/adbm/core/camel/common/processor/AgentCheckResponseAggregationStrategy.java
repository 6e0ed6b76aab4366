/*
 * Camel aggregation strategy that concatenates the AgentResponseBody lists of successive exchanges
 * into the first exchange's body, with older responses first.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseBody;

import java.util.ArrayList;
import java.util.List;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.AggregationStrategy;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Service;

@Service
@Slf4j
public class AgentCheckResponseAggregationStrategy implements AggregationStrategy {

    @Override
    public Exchange aggregate(Exchange oldExchange, Exchange newExchange) {
        try {
            // The first exchange is returned untouched and becomes the accumulator for later
            // calls.
            if (oldExchange == null) {
                return newExchange;
            }
            AgentResponseBody newResponse = (AgentResponseBody) newExchange.getIn().getBody();
            AgentResponseBody oldResponse = (AgentResponseBody) oldExchange.getIn().getBody();
            // Copies the old list before appending, so the earlier body's list is not mutated; the
            // merged list replaces the body.
            List<AgentResponse> responses = new ArrayList<>(oldResponse.getResponses());
            responses.addAll(newResponse.getResponses());
            oldExchange.getIn().setBody(new AgentResponseBody(responses));
            return oldExchange;
        } catch (Exception e) {
            // Any failure, such as a ClassCastException when a body is not an AgentResponseBody,
            // is logged and then rethrown.
            log.error(e.getMessage(), e);
            throw e;
        }
    }
}
