/*
 * Maps one row of the stream table itself into a StreamEntity, without the cluster names and GUIDs
 * carried by the detail and info mappers. Values are read by column name, and status and mode
 * strings are converted through each enum's fromValue. A helper unpacks the databases array.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import lombok.val;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class StreamRowMapper implements RowMapper<StreamEntity> {

    @Override
    public StreamEntity mapRow(final ResultSet rs,
                               final int rowNum) throws SQLException {
        // restore_id and restore_point_id use getObject with Integer.class so a NULL stays null,
        // while process_max and the boolean flags fall back to 0 and false on NULL. update_time is
        // read here and by none of the other stream mappers.
        return StreamEntity.builder()
                .id(rs.getInt("id"))
                .copyConfigId(rs.getInt("copy_config_id"))
                .status(StreamStatus.fromValue(rs.getString("status")))
                .startTime(rs.getTimestamp("start_time"))
                .updateTime(rs.getTimestamp("update_time"))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .restorePointId(rs.getObject("restore_point_id", Integer.class))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .username(rs.getString("username"))
                .databases(this.getDatabases(rs))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .processMax(rs.getInt("process_max"))
                .repositoryPath(rs.getString("repository_path"))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isGroupPromote(rs.getBoolean("is_group_promote"))
                .build();
    }

    /**
     * Casts the databases SQL array to String[], so the column must hold text elements. The result
     * is wrapped as a fixed-size list backed by that array.
     */
    private List<String> getDatabases(final ResultSet rs) throws SQLException {
        val pgArrayDatabases = ((String[]) rs.getArray("databases").getArray());
        return Arrays.asList(pgArrayDatabases);
    }
}
