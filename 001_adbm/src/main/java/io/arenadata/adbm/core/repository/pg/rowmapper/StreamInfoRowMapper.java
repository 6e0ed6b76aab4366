/*
 * Builds a StreamInfoEntity from one row of a stream listing query, reading stream settings and
 * cluster identity by column name. A flag passed to the constructor decides whether each row also
 * gets a replication lag. That lag is computed in seconds from the row's recovery_finish time and
 * the application clock. When the flag is false, recovery_finish is never read, so the query does
 * not need to select it.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import lombok.RequiredArgsConstructor;
import lombok.val;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.springframework.jdbc.core.RowMapper;

@RequiredArgsConstructor
public class StreamInfoRowMapper implements RowMapper<StreamInfoEntity> {
    /**
     * Divisor that turns the millisecond difference in the replication lag into whole seconds.
     */
    public static final long MILLIS_IN_SECOND = 1000L;
    private final boolean withReplicationLag;

    @Override
    public StreamInfoEntity mapRow(final ResultSet rs, final int rowNum) throws SQLException {
        // Unlike restore_id, restore_point_id is read with getInt, so a NULL arrives as 0 rather
        // than null. The replication lag is left null whenever the mapper was created without the
        // lag flag.
        return StreamInfoEntity.builder()
                .id(rs.getInt("id"))
                .sourceClusterId(rs.getInt("source_cluster_id"))
                .sourceClusterGuid(rs.getString("source_cluster_guid"))
                .sourceClusterName(rs.getString("source_cluster_name"))
                .targetClusterId(rs.getInt("target_cluster_id"))
                .targetClusterGuid(rs.getString("target_cluster_guid"))
                .targetClusterName(rs.getString("target_cluster_name"))
                .status(StreamStatus.fromValue(rs.getString("stream_status")))
                .startTime(rs.getTimestamp("start_time"))
                .restorePointId(rs.getInt("restore_point_id"))
                .restoreId(rs.getObject("restore_id", Integer.class))
                .restoreType(RestoreType.fromValue(rs.getString("restore_type")))
                .databases(this.getDatabases(rs))
                .isDelta(rs.getBoolean("is_delta"))
                .isForce(rs.getBoolean("is_force"))
                .isForceRestore(rs.getBoolean("is_force_restore"))
                .processMax(rs.getInt("process_max"))
                .repositoryPath(rs.getString("repository_path"))
                .username(rs.getString("username"))
                .mirrorRestoreMode(MirrorRestoreMode.fromValue(rs.getString("mirror_restore_mode")))
                .errorHandlingMode(StreamingErrorHandlingMode.fromValue(rs.getString("rp_streaming_error_handling_mode")))
                .replicationLag(withReplicationLag ? this.getReplicationLag(rs) : null)
                .resumeHandler(StreamingResumeHandler.fromValue(rs.getString("resume_handler")))
                .isRunVerify(rs.getBoolean("is_run_verify"))
                .isGroupPromote(rs.getBoolean("is_group_promote"))
                .build();
    }

    /**
     * The databases column must hold text elements for the String[] cast to succeed. The list
     * returned is a fixed-size view over that array.
     */
    private List<String> getDatabases(final ResultSet rs) throws SQLException {
        val pgArrayDatabases = ((String[]) rs.getArray("databases").getArray());
        return Arrays.asList(pgArrayDatabases);
    }

    /**
     * Returns null when recovery_finish is NULL. Otherwise it subtracts recovery_finish's epoch
     * milliseconds from the current time of AppConfiguration.SYSTEM_CLOCK and divides by 1000,
     * truncating toward zero. For example, a current time of 12:00:07.900 against a
     * recovery_finish of 12:00:00.000 gives 7900 ms, which becomes 7. A recovery_finish later than
     * the current time gives a negative lag.
     */
    private Long getReplicationLag(final ResultSet rs) throws SQLException {
        return Optional.ofNullable(rs.getTimestamp("recovery_finish"))
                .map(recoveryFinish -> (Timestamp.valueOf(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK)).getTime() -
                        recoveryFinish.getTime())
                        /
                        MILLIS_IN_SECOND)
                .orElse(null);
    }
}
