/*
 * Combines one agent response with a Camel Exchange during aggregation.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;

import org.apache.camel.Exchange;

public interface AggregationService {
    void aggregate(AgentResponse agentResponse, Exchange exchange);
}
