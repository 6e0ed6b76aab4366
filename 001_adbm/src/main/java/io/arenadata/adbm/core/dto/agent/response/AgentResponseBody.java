/*
 * Wraps a list of agent responses as a single payload.
 */
package io.arenadata.adbm.core.dto.agent.response;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.List;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponseBody {
    private List<AgentResponse> responses;
}
