/*
 * Maps a row onto a LogicalClusterConfigExtendedEntity by constructor position, so the argument
 * order must match the constructor. getInt and getBoolean turn SQL NULL into 0 or false.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.LogicalClusterConfigExtendedEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class LogicalClusterConfigExtendedRowMapper implements RowMapper<LogicalClusterConfigExtendedEntity> {

    @Override
    public LogicalClusterConfigExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new LogicalClusterConfigExtendedEntity(
                rs.getInt("cluster_id"),
                rs.getInt("logical_backup_config_id"),
                rs.getInt("version"),
                rs.getBoolean("is_current")
        );
    }
}
