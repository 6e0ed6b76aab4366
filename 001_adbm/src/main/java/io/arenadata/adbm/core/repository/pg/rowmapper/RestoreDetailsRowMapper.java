/*
 * Maps a restore row, joined with backup and action details, onto RestoreDetailsEntity by
 * constructor position, so the argument order must match the constructor. Optional numbers and the
 * action id use getObject, so NULL stays null. The databases and tables arrays go through
 * getStringList, and the target type and target go through getRestoreTarget. Timestamps are passed
 * as java.sql.Timestamp without conversion.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTarget;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Collections;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class RestoreDetailsRowMapper implements RowMapper<RestoreDetailsEntity> {
    @Override
    public RestoreDetailsEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        final String targetType = rs.getString("target_type");
        return new RestoreDetailsEntity(
                rs.getInt("id"),
                rs.getString("name"),
                RestoreStatus.fromValue(rs.getString("status")),
                rs.getTimestamp("start_time"),
                rs.getTimestamp("update_time"),
                rs.getObject("backup_config_id", Integer.class),
                getStringList(rs.getArray("databases")),
                getStringList(rs.getArray("tables")),
                rs.getBoolean("is_force_restore"),
                rs.getString("backup_name"),
                rs.getString("backup_type"),
                rs.getTimestamp("backup_update_time"),
                rs.getString("backup_id"),
                rs.getBoolean("is_delta"),
                rs.getBoolean("is_force"),
                rs.getInt("process_max"),
                getRestoreTarget(rs),
                rs.getObject("version", Integer.class),
                rs.getObject("action_id", UUID.class),
                rs.getString("action_name"),
                rs.getString("type"),
                MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")),
                rs.getBoolean("is_run_verify"),
                rs.getString("target_database"),
                rs.getString("table_suffix"),
                rs.getObject("table_processes", Integer.class),
                rs.getString("progress")
        );
    }

    /**
     * Builds the target pair. A NULL target_type gives a null type instead of a lookup, and the
     * target text is passed through as-is.
     */
    private RestoreTarget getRestoreTarget(ResultSet rs) throws SQLException {
        final String targetType = rs.getString("target_type");
        return new RestoreTarget(
                targetType != null ? RestoreTargetType.lookupLiteral(targetType) : null,
                rs.getString("target")
        );
    }

    /**
     * Returns an empty, unmodifiable list for a NULL array, so callers need not check for null.
     * Otherwise it casts the contents to String[], which requires a text array, and wraps them
     * with List.of. That call yields an unmodifiable list and throws on null elements.
     */
    private List<String> getStringList(Array array) throws SQLException {
        if (array == null) {
            return Collections.emptyList();
        }
        String[] databases = (String[]) array.getArray();
        return List.of(databases);
    }
}
