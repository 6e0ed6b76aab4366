/*
 * Maps a restore summary row, with cluster identity columns, onto RestoreInfoEntity by constructor
 * position. cluster_guid is parsed into a UUID only when present. target_type is looked up only
 * when non-null, so both stay null for NULL columns. Status and type are passed on as raw strings.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class RestoreInfoRowMapper implements RowMapper<RestoreInfoEntity> {

    @Override
    public RestoreInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        final String targetType = rs.getString("target_type");
        return new RestoreInfoEntity(
                rs.getInt("id"),
                rs.getInt("cluster_id"),
                rs.getString("cluster_guid") != null
                        ? UUID.fromString(rs.getString("cluster_guid"))
                        : null,
                rs.getString("cluster_name"),
                rs.getTimestamp("start_time"),
                rs.getTimestamp("update_time"),
                rs.getString("name"),
                rs.getString("status"),
                rs.getString("type"),
                targetType != null ? RestoreTargetType.lookupLiteral(targetType) : null,
                rs.getObject("action_id", UUID.class),
                rs.getString("progress")
        );
    }
}
