/*
 * Unchecked exception for agent executions that reported failure; besides a message tagged with
 * the cluster and action ids, it carries the agent error details and the raw agent responses, so a
 * handler can inspect or report them.
 */
package io.arenadata.adbm.core.exception.agent;

import io.arenadata.adbm.core.dto.action.AgentErrorDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;

import java.util.Collection;
import java.util.UUID;

public class AgentResponseProcessingException extends RuntimeException {
    private final Collection<AgentErrorDto> errors;
    private final Collection<AgentResponse> agentResponses;

    public AgentResponseProcessingException(int clusterId,
                                            UUID actionId,
                                            String message,
                                            final Collection<AgentErrorDto> errors,
                                            final Collection<AgentResponse> agentResponses) {
        super(String.format("Error in executed request in agents, clusterId: %s, actionId: %s, message: %s",
                clusterId, actionId, message));
        // Both collections are stored by reference and are not copied, so later changes by the
        // caller show through the getters.
        this.errors = errors;
        this.agentResponses = agentResponses;
    }

    public Collection<AgentErrorDto> getErrors() {
        return errors;
    }

    public Collection<AgentResponse> getAgentResponses() {
        return agentResponses;
    }
}
