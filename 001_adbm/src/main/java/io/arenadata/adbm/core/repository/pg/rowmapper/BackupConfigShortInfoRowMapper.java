/*
 * Maps a row to a BackupConfigShortInfo holding just the id, the timeline id and the repo hash;
 * the integer columns become 0 when they are SQL NULL.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigShortInfo;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class BackupConfigShortInfoRowMapper implements RowMapper<BackupConfigShortInfo> {

    @Override
    public BackupConfigShortInfo mapRow(ResultSet rs, int i) throws SQLException {
        return new BackupConfigShortInfo(rs.getInt("id"),
                rs.getInt("timeline_id"),
                rs.getString("repo_hash"));
    }
}
