/*
 * Stores agent responses tagged by response type, then reads or deletes them per cluster and
 * action. It can also list every response of one type across all clusters.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;

import java.util.List;
import java.util.UUID;

public interface AgentResponseRepository {

    void save(AgentResponse agentResponse, ResponseType responseType);

    void delete(int clusterId, UUID actionId, ResponseType responseType);

    List<AgentResponse> getAll(int clusterId, UUID actionId, ResponseType responseType);

    List<AgentResponse> getAll(ResponseType responseType);
}
