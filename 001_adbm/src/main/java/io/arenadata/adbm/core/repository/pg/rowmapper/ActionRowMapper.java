/*
 * Turns one row of an action query into an ActionEntity by reading each column by label and
 * passing the values positionally, so the argument order must follow the ActionEntity constructor.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ActionRowMapper implements RowMapper<ActionEntity> {

    @Override
    public ActionEntity mapRow(ResultSet rs, int i) throws SQLException {
        // Per JDBC, getInt returns 0 for SQL NULL in level or cluster_id. ActionType.valueOf needs
        // the exact constant name and throws on an unknown name or a null one, while status and
        // origin go through fromValue. The timestamp columns are read straight into LocalDateTime
        // through getObject.
        return new ActionEntity(rs.getObject("id", UUID.class),
                rs.getObject("parent_id", UUID.class),
                rs.getObject("route_id", UUID.class),
                rs.getInt("level"),
                ActionType.valueOf(rs.getString("name")),
                ActionStatus.fromValue(rs.getString("status")),
                rs.getObject("start_time", LocalDateTime.class),
                rs.getObject("update_time", LocalDateTime.class),
                rs.getString("username"),
                rs.getInt("cluster_id"),
                rs.getString("last_step"),
                rs.getString("start_options"),
                rs.getString("result"),
                rs.getString("host"),
                ActionOrigin.fromValue(rs.getString("origin")),
                rs.getBigDecimal("progress"),
                rs.getString("execution_tree"));
    }
}
