/*
 * Maps a backup row to a BackupExtendedEntity that refers to its configuration only by
 * backup_config_id, with no nested config. guid, update_time and finish_time are null-checked
 * before conversion. start_time is converted directly, so it must not be NULL.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupExtendedRowMapper implements RowMapper<BackupExtendedEntity> {

    @Override
    public BackupExtendedEntity mapRow(ResultSet rs, int i) throws SQLException {
        BackupExtendedEntity backup = new BackupExtendedEntity();
        // guid is read as text and parsed: a NULL column leaves guid null, while malformed text
        // makes UUID.fromString throw IllegalArgumentException.
        backup.setGuid(rs.getString("guid") != null ? UUID.fromString(rs.getString("guid")) : null);
        backup.setClusterId(rs.getInt("cluster_id"));
        backup.setName(rs.getString("name"));
        backup.setType(BackupType.fromValue(rs.getString("backup_type")));
        backup.setStatus(BackupStatus.fromValue(rs.getString("status")));
        backup.setBackupConfigId(rs.getInt("backup_config_id"));
        backup.setStartTime(rs.getTimestamp("start_time").toLocalDateTime());
        Timestamp updateTime = rs.getTimestamp("update_time");
        // update_time and finish_time stay unset when NULL instead of throwing on toLocalDateTime.
        if (updateTime != null) {
            backup.setUpdateTime(updateTime.toLocalDateTime());
        }
        Timestamp finishTime = rs.getTimestamp("finish_time");
        if (finishTime != null) {
            backup.setFinishTime(finishTime.toLocalDateTime());
        }
        backup.setTopology(rs.getString("topology"));
        backup.setIsDelta(rs.getBoolean("is_delta"));
        backup.setRepoHash(rs.getString("repo_hash"));
        return backup;
    }
}
