/*
 * Maps a restore point row, including its repository hash, onto RestorePointExtendedEntity through
 * setters.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class RestorePointExtendedRowMapper implements RowMapper<RestorePointExtendedEntity> {
    @Override
    public RestorePointExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        RestorePointExtendedEntity restorePoint = new RestorePointExtendedEntity();
        restorePoint.setId(rs.getInt("id"));
        restorePoint.setRpName(rs.getString("name"));
        // creation_time must be non-null, because the Timestamp is converted straight to
        // LocalDateTime.
        restorePoint.setCreationTime(rs.getTimestamp("creation_time").toLocalDateTime());
        restorePoint.setRpMap(rs.getString("rp_map"));
        restorePoint.setClusterId(rs.getInt("cluster_id"));
        restorePoint.setBackupConfigId(rs.getInt("backup_config_id"));
        restorePoint.setRepoHash(rs.getString("repo_hash"));
        return restorePoint;
    }
}
