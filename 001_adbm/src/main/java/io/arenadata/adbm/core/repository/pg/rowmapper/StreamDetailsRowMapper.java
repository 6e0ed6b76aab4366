/*
 * Turns one row of a stream-details query into a StreamDetailsEntity that combines stream settings
 * with source and target cluster identity, restore point, action and auto-start data. mapRow reads
 * each column by name and converts status and mode strings through each enum's fromValue. Two
 * private helpers unpack the SQL array columns into lists. The class has no fields, so a single
 * Spring-managed instance carries no state between rows.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import lombok.val;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.jdbc.core.RowMapper;
import org.springframework.stereotype.Component;

@Component
public class StreamDetailsRowMapper implements RowMapper<StreamDetailsEntity> {
    @Override
    public StreamDetailsEntity mapRow(final ResultSet rs,
                                      final int rowNum) throws SQLException {
        // The result set must carry every label read here, including aliases such as rp_name and
        // rp_streaming_error_handling_mode, or the driver throws SQLException. Nullable ids use
        // getObject with Integer.class so a SQL NULL stays null, while getInt and getBoolean
        // columns turn NULL into 0 and false.
        return StreamDetailsEntity.builder()
                .id(rs.getInt("stream_id"))
                .copyConfigId(rs.getInt("copy_config_id"))
                .sourceClusterId(rs.getInt("source_cluster_id"))
                .sourceClusterGuid(rs.getString("source_cluster_guid"))
                .targetClusterId(rs.getInt("target_cluster_id"))
                .targetClusterGuid(rs.getString("target_cluster_guid"))
                .sourceClusterName(rs.getString("source_cluster_name"))
                .targetClusterName(rs.getString("target_cluster_name"))
                .status(StreamStatus.fromValue(rs.getString("stream_status")))
                .startTime(rs.getTimestamp("start_time"))
                .restorePointId(rs.getObject("restore_point_id", Integer.class))
                .restorePointName(rs.getString("rp_name"))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .databases(this.getDatabases(rs))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .processMax(rs.getInt("process_max"))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .actionId(rs.getString("action_id"))
                .actionName(rs.getString("action_name"))
                .username(rs.getString("username"))
                .repositoryPath(rs.getString("repository_path"))
                .isAutoStart(rs.getBoolean("is_auto_start"))
                .autoStartBackupTypes(this.getBackupTypes(rs.getArray("auto_start_backup_types")))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isRunVerify(rs.getBoolean("is_run_verify"))
                .isGroupPromote(rs.getBoolean("is_group_promote"))
                .build();
    }

    /**
     * The databases column must be a text array because the result of getArray is cast to
     * String[]. The returned list is a fixed-size view backed by that array, so callers cannot add
     * or remove names.
     */
    private List<String> getDatabases(final ResultSet rs) throws SQLException {
        val pgArrayDatabases = ((String[]) rs.getArray("databases").getArray());
        return Arrays.asList(pgArrayDatabases);
    }

    /**
     * Converts each text element of the auto-start array to a BackupType, keeping array order and
     * any duplicates. An empty array yields an empty list.
     */
    private List<BackupType> getBackupTypes(final Array array) throws SQLException {
        val backupTypes = ((String[]) array.getArray());
        return Stream.of(backupTypes)
                .map(BackupType::fromValue)
                .collect(Collectors.toList());
    }
}
