/*
 * Turns one database row into a CommonRequestEndpointParam by reading five columns and converting
 * each one to its typed form. route_id becomes a UUID, endpoint_type goes through
 * EndpointType.fromValue and action_type through ActionType.valueOf. status_reply_map is parsed as
 * JSON into a map keyed by ActionStatus, using the ObjectMapper that Spring injects into this
 * component.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.repository.pg.entity.CommonRequestEndpointParam;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import lombok.RequiredArgsConstructor;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class CommonRequestEndpointParamRowMapper implements RowMapper<CommonRequestEndpointParam> {

    /**
     * Filled by the Lombok-generated constructor; used only to parse the status_reply_map JSON
     * column.
     */
    private final ObjectMapper objectMapper;


    @Override
    public CommonRequestEndpointParam mapRow(ResultSet rs, int rowNum) throws SQLException {
        try {
            // Arguments are positional, so their order must match the entity constructor.
            return new CommonRequestEndpointParam(
                    UUID.fromString(rs.getString("route_id")),
                    EndpointType.fromValue(rs.getString("endpoint_type")),
                    rs.getString("request_to"),
                    objectMapper.readValue(rs.getString("status_reply_map"), new TypeReference<Map<ActionStatus, String>>(){}),
                    ActionType.valueOf(rs.getString("action_type")));
        } catch (JsonProcessingException e) {
            // mapRow may only throw SQLException, so a malformed status_reply_map is wrapped in an
            // unchecked exception and no entity is returned for that row.
            throw new RuntimeException(e);
        }
    }
}
