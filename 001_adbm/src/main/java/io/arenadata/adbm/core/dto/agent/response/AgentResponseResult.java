/*
 * Pairs an agent count with a map of agent responses keyed by UUID.
 */
package io.arenadata.adbm.core.dto.agent.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;
import java.util.UUID;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseResult {
    private int agentCount;
    private Map<UUID, AgentResponse> agentResponseMap;
}
