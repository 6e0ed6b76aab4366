/*
 * Handles one agent response, reporting success or failure through a future.
 */
package io.arenadata.adbm.core.service.grpc;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.vertx.core.Future;

public interface AgentResponseProcessorService {

  Future<Void> process(AgentResponse agentResponse);

}
