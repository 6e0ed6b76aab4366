/*
 * A Spring component that turns a child-request route row into a ChildRequestEndpointParam. It
 * parses route and action ids, the endpoint type and the target, and decodes the status_reply_map
 * JSON column with the injected Jackson ObjectMapper into a map from ActionStatus to string. The
 * last constructor argument is always passed as null.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.repository.pg.entity.ChildRequestEndpointParam;

import java.beans.ConstructorProperties;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

import lombok.AllArgsConstructor;
import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("objectMapper")))
public class ChildRequestEndpointParamRowMapper implements RowMapper<ChildRequestEndpointParam> {
    private final ObjectMapper objectMapper;

    @Override
    public ChildRequestEndpointParam mapRow(ResultSet resultSet, int i) throws SQLException {
        try {
            // The anonymous TypeReference keeps the generic Map<ActionStatus, String> type at
            // runtime, so Jackson turns the JSON keys into ActionStatus values rather than plain
            // strings.
            return new ChildRequestEndpointParam(
                    UUID.fromString(resultSet.getString("route_id")),
                    UUID.fromString(resultSet.getString("action_id")),
                    EndpointType.fromValue(resultSet.getString("endpoint_type")),
                    resultSet.getString("request_to"),
                    objectMapper.readValue(resultSet.getString("status_reply_map"),
                            new TypeReference<Map<ActionStatus, String>>() {
                            }),
                    null
            );
        } catch (JsonProcessingException e) {
            // JSON errors are wrapped in an unchecked exception because mapRow may only throw
            // SQLException; mapping of the row stops there.
            throw new RuntimeException(e);
        }
    }
}
