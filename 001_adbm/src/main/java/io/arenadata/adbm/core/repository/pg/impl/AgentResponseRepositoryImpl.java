/*
 * Stores, deletes and reads agent responses in a Postgres table through named-parameter JDBC. Each
 * response is serialized whole to JSON with Vert.x Json into a jsonb column, next to its cluster
 * id, action id, request id and a response type. Reads select only that JSON and decode it back
 * into AgentResponse objects. Every query is a template whose ${...} placeholders are filled from
 * the substitution map before it runs, so the configured schema applies to both the table name and
 * the enum cast.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.repository.pg.AgentResponseRepository;
import io.arenadata.adbm.core.repository.pg.entity.ResponseType;
import io.arenadata.adbm.core.utils.PgUtil;
import io.vertx.core.json.Json;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.core.utils.StringSubstitutorUtil.replace;

@Repository
public class AgentResponseRepositoryImpl implements AgentResponseRepository {
    private static final Logger log = LoggerFactory.getLogger(AgentResponseRepositoryImpl.class);
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Built once in the constructor and read by every query. The key agent_response becomes the
     * schema-qualified table name, and the key ::response_type becomes a cast to the schema's
     * response_type type; that cast follows each :responseType parameter so the bound string can
     * be compared against that column.
     */
    private final Map<String, String> substitutionMap;

    public AgentResponseRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate, PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        val schema = pgProperties.getSchema();
        substitutionMap = Map.of(
                "agent_response", PgUtil.pgFullName(schema, "agent_response"),
                "::response_type", PgUtil.castToPgType(pgProperties.getSchema(), "response_type")
        );
    }

    @Override
    public void save(AgentResponse agentResponse, ResponseType responseType) {
        val query = replace(substitutionMap, "INSERT INTO ${agent_response} (" +
                "     cluster_id," +
                "     action_id," +
                "     request_id," +
                "     response_type," +
                "     response_data" +
                " ) VALUES (" +
                "    :clusterId, " +
                "    :actionId, " +
                "    :requestId, " +
                "    :responseType ${::response_type}, " +
                "    cast(:responseData as jsonb)" +
                " )");
        // Map.of rejects null values, so a null cluster, action or request id on the response
        // fails with NullPointerException before any SQL runs. The type is bound by its string
        // value, and the whole object becomes the responseData JSON.
        val result = jdbcTemplate.update(query, Map.of(
                "clusterId", agentResponse.getClusterId(),
                "actionId", agentResponse.getActionId(),
                "requestId", agentResponse.getRequestId(),
                "responseType", responseType.getValue(),
                "responseData", Json.encode(agentResponse))
        );
        // update returns the affected row count; a count of zero is turned into an exception so
        // that a lost insert is not silent.
        if (result == 0) {
            throw new IllegalStateException("AgentResponse was not saved in postgres");
        }
    }

    @Override
    public void delete(int clusterId,
                       UUID actionId,
                       ResponseType responseType) {
        val query = replace(substitutionMap, "DELETE FROM ${agent_response} " +
                "WHERE cluster_id = :clusterId " +
                    "AND action_id = :actionId ::uuid " +
                    "AND response_type =:responseType ${::response_type}"
        );
        // The affected row count is ignored, so a delete that matches no row is not an error. All
        // rows with the same cluster, action and type are removed together.
        jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "actionId", actionId,
                "responseType", responseType.getValue())
        );
    }

    @Override
    public List<AgentResponse> getAll(int clusterId, UUID actionId, ResponseType responseType) {
        try {
            val query = replace(substitutionMap, "SELECT response_data FROM ${agent_response} " +
                    "WHERE cluster_id = :clusterId " +
                    "AND action_id = :actionId ::uuid " +
                    "AND response_type =:responseType ${::response_type}");
            // Each matching row yields its raw JSON text. No match gives an empty list, and text
            // that fails to decode as AgentResponse propagates as an exception from
            // Json.decodeValue.
            var agentResponses = jdbcTemplate.query(
                    query,
                    Map.of("clusterId", clusterId, "actionId", actionId, "responseType", responseType.getValue()),
                    (rs, rowNum) -> rs.getString("response_data"));
            return agentResponses.stream()
                    .map(agentResponse -> Json.decodeValue(agentResponse, AgentResponse.class))
                    .toList();
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<AgentResponse> getAll(ResponseType responseType) {
        try {
            // Uses the same decoding as the filtered overload, but across all clusters and actions
            // for the given type.
            val query = replace(substitutionMap, "SELECT response_data FROM ${agent_response} WHERE response_type = :responseType ${::response_type}");
            var agentResponses = jdbcTemplate.query(
                    query,
                    Map.of("responseType", responseType.getValue()),
                    (rs, rowNum) -> rs.getString("response_data"));
            return agentResponses.stream()
                    .map(agentResponse -> Json.decodeValue(agentResponse, AgentResponse.class))
                    .toList();
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }
}
