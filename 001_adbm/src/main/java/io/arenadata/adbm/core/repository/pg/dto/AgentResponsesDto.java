/*
 * Mutable wrapper around a collection of AgentResponse objects; the field stays null after the
 * no-argument constructor.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Collection;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentResponsesDto {
    private Collection<AgentResponse> responses;
}
