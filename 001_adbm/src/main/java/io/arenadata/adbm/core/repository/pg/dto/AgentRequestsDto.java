/*
 * Wraps a map from UUID keys to AgentRequestInfoDto values, each holding a target and segment ids.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.util.Map;
import java.util.UUID;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class AgentRequestsDto {
    private Map<UUID, AgentRequestInfoDto> idRequestMap;
}
