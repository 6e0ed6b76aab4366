/*
 * Maps a restore point row onto RestorePointEntity through setters. It has the same fields as the
 * extended mapper except the repository hash.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RestorePointRowMapper implements RowMapper<RestorePointEntity> {
    @Override
    public RestorePointEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointEntity restorePoint = new RestorePointEntity();
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        // creation_time must be non-null, because the Timestamp is converted straight to
        // LocalDateTime.
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        restorePoint.setRpMap(rs.getString("rp_map"));
        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        return restorePoint;
    }
}
