/*
 * Contract for strategies that turn one agent request context into a set of generated per-agent
 * requests, and report which strategy each one serves.
 */
package io.arenadata.adbm.core.service.request;

import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.dto.agent.context.AgentRequestContext;
import io.arenadata.adbm.core.dto.agent.context.GeneratedAgentRequestContext;

public interface AgentRequestService {
    GeneratedAgentRequestContext generateRequests(AgentRequestContext requestContext);

    AgentRequestStrategy getRequestStrategy();
}
