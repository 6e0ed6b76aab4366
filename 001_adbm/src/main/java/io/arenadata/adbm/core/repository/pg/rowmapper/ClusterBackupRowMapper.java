/*
 * Maps a backup row joined with cluster data to a ClusterBackupEntity, adding the cluster's guid
 * and name to the backup fields. The configuration is kept as a bare backup_config_id. finish_time
 * is not read.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ClusterBackupRowMapper implements RowMapper<ClusterBackupEntity> {

    @Override
    public ClusterBackupEntity mapRow(ResultSet rs, int i) throws SQLException {
        ClusterBackupEntity backup = new ClusterBackupEntity();
        // The backup guid must be non-null, while cluster_guid may be NULL, as from an outer join,
        // and then stays null.
        backup.setGuid(UUID.fromString(rs.getString("guid")));
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setClusterGuid(rs.getString("cluster_guid") != null ? UUID.fromString(rs.getString("cluster_guid")) : null);
        backup.setClusterName(rs.getString("cluster_name"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        backup.setBackupConfigId(rs.getInt("backup_config_id"));
        // start_time is converted directly and must not be NULL; update_time is optional and is
        // null-checked.
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        Timestamp updateTime = rs.getTimestamp("update_time");
        if (updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setProgress(rs.getString("progress"));
        return backup;
    }
}
