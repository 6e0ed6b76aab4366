/*
 * Maps one status change of a backup to a BackupHistoryEntity. backup_id and change_time must be
 * non-null. action_id may be NULL, which gives a null UUID.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupHistoryRowMapper implements RowMapper<BackupHistoryEntity> {

    @Override
    public BackupHistoryEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // Arguments are positional, so their order must follow the BackupHistoryEntity
        // constructor.
        return new BackupHistoryEntity(
                rs.getInt("id"),
                UUID.fromString(rs.getString("backup_id")),
                BackupStatus.fromValue(rs.getString("status")),
                rs.getTimestamp("change_time").toLocalDateTime(),
                rs.getString("action_id") != null ? UUID.fromString(rs.getString("action_id")) : null
        );
    }
}
