/*
 * Keeps request endpoint parameters per cluster and route, keyed by action type instead of a
 * specific action ID, in a PostgreSQL table reached through named-parameter JDBC. The constructor
 * resolves the schema-dependent table name and the endpoint_type suffix once into a substitution
 * map. save, get and remove each apply this map to their SQL template before binding parameters.
 * save upserts a row, get reads it back through the injected row mapper, and remove deletes by
 * cluster and route.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.CommonRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.entity.CommonRequestEndpointParam;
import io.arenadata.adbm.core.repository.pg.rowmapper.CommonRequestEndpointParamRowMapper;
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
public class CommonRequestEndpointParamRepositoryImpl implements CommonRequestEndpointParamRepository {

    private final CommonRequestEndpointParamRowMapper rowMapper;
    private final NamedParameterJdbcTemplate jdbcTemplate;
    private final Map<String, String> substitutionMap;

    public CommonRequestEndpointParamRepositoryImpl(
            NamedParameterJdbcTemplate namedParameterJdbcTemplate,
            CommonRequestEndpointParamRowMapper rowMapper,
            PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.rowMapper = rowMapper;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.of(
                "cluster_request_parameters", PgUtil.pgFullName(schema, "cluster_request_parameters"),
                "::endpoint_type", PgUtil.castToPgType(pgProperties.getSchema(), "endpoint_type")
        );
    }

    /**
     * The conflict key is (cluster_id, route_id, action_type), so a route can hold one row per
     * action type, and a repeat save for the same type replaces the endpoint type, target and
     * status map.
     */
    @Override
    public void save(int clusterId, CommonRequestEndpointParam commonRequestEndpointParam) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${cluster_request_parameters} ( " +
                        "    cluster_id, " +
                        "    route_id, " +
                        "    action_type, " +
                        "    endpoint_type, " +
                        "    request_to, " +
                        "    status_reply_map " +
                        ") VALUES (" +
                        "    :clusterId, " +
                        "    :routeId, " +
                        "    :actionType, " +
                        "    :endpointType ${::endpoint_type}, " +
                        "    :requestTo, " +
                        "    cast(:statusReplyMap as jsonb) " +
                        ") " +
                        "ON CONFLICT (cluster_id, route_id, action_type) DO UPDATE SET" +
                        "    endpoint_type = :endpointType ${::endpoint_type}," +
                        "    request_to = :requestTo," +
                        "    status_reply_map = cast(:statusReplyMap as jsonb)");

        // Action type is bound as its toString() text and endpoint type through getValue(). The
        // status reply map is sent as a Json.encode string and cast to jsonb in the SQL. A null
        // among these values makes Map.of throw NullPointerException before the statement runs.
        int result = jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "routeId", commonRequestEndpointParam.getRouteId(),
                "actionType", commonRequestEndpointParam.getActionType().toString(),
                "endpointType", commonRequestEndpointParam.getEndpointType().getValue(),
                "requestTo", commonRequestEndpointParam.getRequestTo(),
                "statusReplyMap", Json.encode(commonRequestEndpointParam.getStatusReplyMap())
        ));

        if (result == 0) {
            throw new IllegalStateException("ChildRequestEndpointParam was not saved in postgres");
        }
    }

    /**
     * The filter is on cluster and route only, not action type. If a route has rows for two action
     * types, queryForObject raises a result-size exception that is not caught here; zero rows give
     * an empty Optional.
     */
    @Override
    public Optional<CommonRequestEndpointParam> get(int clusterId, UUID routeId) {
        try {
            String query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    route_id, endpoint_type::text, request_to,\n" +
                            "    status_reply_map, action_type::text\n" +
                            "FROM\n" +
                            "    ${cluster_request_parameters}\n" +
                            "WHERE\n" +
                            "    cluster_id = :clusterId\n" +
                            "    AND route_id = :routeId ::uuid\n");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    Map.of(
                            "clusterId", clusterId,
                            "routeId", routeId),
                    rowMapper));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Removes every row for the cluster and route, whatever the action type, and ignores the
     * count, so an absent route does nothing.
     */
    @Override
    public void remove(int clusterId, UUID routeId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM\n" +
                        "    ${cluster_request_parameters}\n" +
                        "WHERE\n" +
                        "    cluster_id = :clusterId\n" +
                        "    AND route_id = :routeId ::uuid\n");

        jdbcTemplate.update(query, Map.of(
                "clusterId", clusterId,
                "routeId", routeId));
    }

}
