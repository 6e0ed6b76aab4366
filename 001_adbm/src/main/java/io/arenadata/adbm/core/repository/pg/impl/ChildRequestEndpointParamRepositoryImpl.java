/*
 * Persists request endpoint parameters for one action of a cluster in a PostgreSQL table through
 * named-parameter JDBC, with rows matched on cluster, route and action. The constructor builds a
 * placeholder map from the configured schema once. Each method fills the ${...} tokens of its SQL
 * template from that map and then binds named parameters, so table and type references follow the
 * schema setting. save upserts a row, get reads it back through the injected row mapper, and
 * remove deletes it.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.entity.ChildRequestEndpointParam;
import io.arenadata.adbm.core.repository.pg.rowmapper.ChildRequestEndpointParamRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.vertx.core.json.Json;

import java.util.Map;
import java.util.Optional;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@Slf4j
public class ChildRequestEndpointParamRepositoryImpl implements ChildRequestEndpointParamRepository {

    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final ChildRequestEndpointParamRowMapper rowMapper;
    /**
     * Keys are the ${...} tokens in the SQL templates: the table key maps to a name built from the
     * schema, and the ::endpoint_type key maps to the text from PgUtil.castToPgType, which is
     * placed directly after the :endpointType parameter.
     */
    private final Map<String, String> substitutionMap;

    public ChildRequestEndpointParamRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                                   ChildRequestEndpointParamRowMapper rowMapper,
                                                   PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.rowMapper = rowMapper;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "cluster_action_request_parameters", PgUtil.pgFullName(schema, "cluster_action_request_parameters"),
                "::endpoint_type", PgUtil.castToPgType(pgProperties.getSchema(), "endpoint_type")
        );
    }

    /**
     * This is an upsert on (cluster_id, route_id, action_id): a second save for the same triple
     * overwrites the endpoint type, request target and status map instead of failing on the
     * conflict.
     */
    @Override
    public void save(int clusterId, ChildRequestEndpointParam childRequestEndpointParam) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${cluster_action_request_parameters} ( " +
                        "    cluster_id, " +
                        "    route_id, " +
                        "    action_id, " +
                        "    endpoint_type, " +
                        "    request_to, " +
                        "    status_reply_map " +
                        ") VALUES (" +
                        "    :clusterId, " +
                        "    :routeId, " +
                        "    :actionId, " +
                        "    :endpointType ${::endpoint_type}, " +
                        "    :requestTo, " +
                        "    cast(:statusReplyMap as jsonb) " +
                        ")" +
                        "ON CONFLICT (cluster_id, route_id, action_id) DO UPDATE SET" +
                        "    endpoint_type = :endpointType ${::endpoint_type}," +
                        "    request_to = :requestTo," +
                        "    status_reply_map = cast(:statusReplyMap as jsonb)");

        // Map.of throws NullPointerException on a null value, so the route ID, action ID and
        // request target must be non-null before any SQL runs; the status map goes out as
        // Json.encode text and becomes jsonb through the SQL cast.
        int result = jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "routeId", childRequestEndpointParam.getRouteId(),
                "actionId", childRequestEndpointParam.getActionId(),
                "endpointType", childRequestEndpointParam.getEndpointType().getValue(),
                "requestTo", childRequestEndpointParam.getRequestTo(),
                "statusReplyMap", Json.encode(childRequestEndpointParam.getStatusReplyMap()))
        );

        // A zero count means the statement ran but wrote nothing, and this is turned into an
        // exception rather than lost silently.
        if (result == 0) {
            throw new IllegalStateException("ChildRequestEndpointParam was not saved in postgres");
        }
    }

    @Override
    public Optional<ChildRequestEndpointParam> get(int clusterId, UUID routeId, UUID actionId) {

        try {
            // endpoint_type is selected as ::text so the row mapper receives a plain string, and
            // both UUID parameters are cast with ::uuid before comparison.
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT cluster_id, route_id, action_id, endpoint_type::text, request_to, " +
                            "   status_reply_map FROM ${cluster_action_request_parameters} " +
                            "WHERE cluster_id = :clusterId AND route_id = :routeId ::uuid " +
                            "AND action_id = :actionId ::uuid ");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    Map.of(
                            "clusterId", clusterId,
                            "routeId", routeId,
                            "actionId", actionId),
                    rowMapper));
        } catch (EmptyResultDataAccessException e) {
            // queryForObject throws EmptyResultDataAccessException when no row matches, and this
            // maps it to an empty Optional, so a missing entry is not an error.
            return Optional.empty();
        }
    }

    /**
     * The affected count is ignored, so removing an absent entry does nothing.
     */
    @Override
    public void remove(int clusterId, UUID routeId, UUID actionId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${cluster_action_request_parameters} " +
                        "WHERE cluster_id = :clusterId AND route_id = :routeId ::uuid " +
                        "AND action_id = :actionId ::uuid ");

        jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "routeId", routeId,
                "actionId", actionId));
    }
}
