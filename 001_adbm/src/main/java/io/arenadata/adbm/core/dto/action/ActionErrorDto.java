/*
 * Immutable error payload for a failed action, carrying a status code, message, reporting host,
 * agent errors and raw agent responses. Three shorthand constructors fill defaults and delegate to
 * the five-argument constructor, which alone assigns the fields.
 */
package io.arenadata.adbm.core.dto.action;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;

import lombok.Getter;

import java.util.Collection;
import java.util.List;

@Getter
public class ActionErrorDto {
    private final int code;
    private final String message;
    private final String backupManagerHost;
    private final Collection<AgentErrorDto> agentErrors;
    private final Collection<AgentResponse> agentResponses;

    /**
     * The host comes before the message here, the reverse of the full constructor. Agent errors
     * become an empty list and agent responses stay null.
     */
    public ActionErrorDto(int code, final String backupManagerHost, final String message) {
        this(code, message, backupManagerHost, List.of(), null);
    }

    /**
     * Uses the fixed agent-side message and leaves agent responses null, so readers of
     * getAgentResponses must handle null.
     */
    public ActionErrorDto(int code, final String backupManagerHost, final Collection<AgentErrorDto> agentErrors) {
        this(code, "An error occurred on the agent side.", backupManagerHost, agentErrors, null);
    }

    public ActionErrorDto(int code, final String backupManagerHost, final Collection<AgentErrorDto> agentErrors, Collection<AgentResponse> agentResponses) {
        this(code,"An error occurred on the agent side.", backupManagerHost, agentErrors, agentResponses);
    }

    /**
     * Stores both collections exactly as passed, without copying them or checking them for null.
     */
    public ActionErrorDto(int code, String message, String backupManagerHost, Collection<AgentErrorDto> agentErrors, Collection<AgentResponse> agentResponses) {
        this.code = code;
        this.message = message;
        this.backupManagerHost = backupManagerHost;
        this.agentErrors = agentErrors;
        this.agentResponses = agentResponses;
    }
}
