/*
 * Maps a backup row to a BackupInfoEntity with a nested configuration. The wrapper always gets
 * backup_config_id, and a fresh BackupConfigurationRowMapper tries to fill the full configuration
 * from the same row. When the query did not select the backup_config columns, that attempt fails
 * and is swallowed, and the wrapper holds only the id. Compared with BackupRowMapper, it also
 * reads action_name and does not read finish_time.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupInfoEntityRowMapper implements RowMapper<BackupInfoEntity> {
    @Override
    public BackupInfoEntity mapRow(ResultSet rs, int i) throws SQLException {
        BackupInfoEntity backup = new BackupInfoEntity();
        backup.setGuid(rs.getString("guid") != null ? UUID.fromString(rs.getString("guid")) : null);
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        BackupConfigWrapper backupConfigWrapper = new BackupConfigWrapper(rs.getInt("backup_config_id"));
        backup.setBackupConfigWrapper(backupConfigWrapper);
        // Catching Exception also swallows enum or JSON errors in the config columns, which
        // likewise leave the config unset.
        try {
            // A new mapper is created for each row, so the column cache is rebuilt and the
            // metadata is scanned again for every row.
            BackupConfigurationRowMapper bcRowMapper = new BackupConfigurationRowMapper();
            backupConfigWrapper.setBackupConfig(bcRowMapper.mapRow(rs, i));
        } catch (Exception e) {
            // the wrapper keeps only the config id if the config columns cannot be mapped
        }
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        Timestamp updateTime = rs.getTimestamp("update_time");
        if (updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        // action_id must be non-null here, because UUID.fromString throws on null.
        backup.setActionId(UUID.fromString(rs.getString("action_id")));
        backup.setTimelineId(rs.getInt("timeline_id"));
        backup.setActionName(rs.getString("action_name"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setProgress(rs.getString("progress"));
        return backup;
    }
}
