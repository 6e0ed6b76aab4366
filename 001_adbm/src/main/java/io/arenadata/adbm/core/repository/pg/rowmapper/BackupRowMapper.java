/*
 * Maps a backup row to a BackupEntity, including finish_time, with a nested configuration filled
 * on a best-effort basis. The wrapper always carries backup_config_id. A per-row
 * BackupConfigurationRowMapper adds the full config only when the row has backup_config columns.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupRowMapper implements RowMapper<BackupEntity> {

    @Override
    public BackupEntity mapRow(ResultSet rs, int i) throws SQLException {
        BackupEntity backup = new BackupEntity();
        // guid is parsed without a null check, so, unlike BackupExtendedRowMapper, this mapper
        // needs a non-null guid.
        backup.setGuid(UUID.fromString(rs.getString("guid")));
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        BackupConfigWrapper backupConfigWrapper = new BackupConfigWrapper(rs.getInt("backup_config_id"));
        backup.setBackupConfigWrapper(backupConfigWrapper);
        // Any failure while reading config columns, for example a query without the backup_config
        // join, is swallowed and leaves just the id in the wrapper.
        try {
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
        // finish_time is NULL for backups that have not finished, and then stays unset.
        Timestamp finishTime = rs.getTimestamp("finish_time");
        if (finishTime != null) {
            backup.setFinishTime(finishTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        // action_id must be non-null; UUID.fromString throws on null.
        backup.setActionId(UUID.fromString(rs.getString("action_id")));
        backup.setTimelineId(rs.getInt("timeline_id"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setProgress(rs.getString("progress"));
        return backup;
    }
}
