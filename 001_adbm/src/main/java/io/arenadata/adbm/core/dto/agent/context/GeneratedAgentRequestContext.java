/*
 * Pairs a count with a list of agent requests. The count is stored separately and is not derived
 * from or checked against the list's size.
 */
package io.arenadata.adbm.core.dto.agent.context;

import io.arenadata.adbm.core.dto.agent.request.AgentRequest;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.beans.ConstructorProperties;
import java.util.List;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"agentRequestCount", "requests"})))
public class GeneratedAgentRequestContext {
    private final int agentRequestCount;
    private final List<AgentRequest> requests;
}
