/*
 * Single entry point that turns a request context into an agent request, choosing the handler by
 * the context's gRPC method.
 */
package io.arenadata.adbm.core.factory.request;

import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

public interface AgentRequestGenerator {
    AgentRequest create(CreateAgentRequestContext requestGeneratorContext);
}
