/*
 * Maps a row linking a cluster to one version of its backup configuration into a
 * ClusterConfigExtendedEntity, passing the values positionally in constructor order.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class ClusterConfigExtendedRowMapper implements RowMapper<ClusterConfigExtendedEntity> {
    @Override
    public ClusterConfigExtendedEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // create_time stays a java.sql.Timestamp instead of being converted to LocalDateTime, and
        // getBoolean turns a NULL is_current into false.
        return new ClusterConfigExtendedEntity(
                rs.getInt("cluster_id"),
                rs.getInt("backup_config_id"),
                rs.getInt("version"),
                rs.getString("username"),
                rs.getTimestamp("create_time"),
                rs.getBoolean("is_current"),
                BackupConfigStatus.fromValue(rs.getString("status")));
    }
}
