/*
 * Contract for one agent gRPC method: builds a request from a context and reports the method it
 * serves, which callers use as its lookup key.
 */
package io.arenadata.adbm.core.factory.request;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

public interface AgentRequestFactory {
    AgentRequest create(CreateAgentRequestContext requestGeneratorContext);
    AgentGrpcMethod getGrpcMethod();
}
