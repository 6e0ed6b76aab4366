/*
 * Maps a restore row onto RestoreEntity by constructor position. action_id is read as text and
 * parsed with UUID.fromString, so it must be non-null, well-formed UUID text. status is parsed
 * through RestoreStatus.fromValue.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class RestoreRowMapper implements RowMapper<RestoreEntity> {
    @Override
    public RestoreEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new RestoreEntity(
                rs.getInt("id"),
                rs.getInt("restore_point_id"),
                UUID.fromString(rs.getString("action_id")),
                rs.getTimestamp("start_time"),
                rs.getTimestamp("update_time"),
                RestoreStatus.fromValue(rs.getString("status"))
        );
    }
}
