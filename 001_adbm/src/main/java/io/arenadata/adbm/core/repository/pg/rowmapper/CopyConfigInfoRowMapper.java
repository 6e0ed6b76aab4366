/*
 * Builds a CopyConfigInfoEntity from one row that holds the source cluster columns, the target
 * cluster columns, the stream state and the auto-start settings. The auto_start_backup_types SQL
 * array is converted by getBackupTypes into a list of BackupType values.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.springframework.jdbc.core.RowMapper;

public class CopyConfigInfoRowMapper implements RowMapper<CopyConfigInfoEntity> {
    @Override
    public CopyConfigInfoEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // getInt and getBoolean turn SQL NULL into 0 and false, while current_stream_id is read
        // with getObject so that a missing stream stays null.
        return CopyConfigInfoEntity.builder()
                .id(rs.getInt("id"))
                .sourceClusterId(rs.getInt("source_cluster_id"))
                .sourceClusterName(rs.getString("source_cluster_name"))
                .sourceClusterGuid(rs.getString("source_cluster_guid"))
                .targetClusterId(rs.getInt("target_cluster_id"))
                .targetClusterGuid(rs.getString("target_cluster_guid"))
                .targetClusterName(rs.getString("target_cluster_name"))
                .currentStreamId(rs.getObject("current_stream_id", Integer.class))
                .streamStatus(rs.getString("stream_status"))
                .restoreType(rs.getString("restore_type"))
                .username(rs.getString("username"))
                .isAutoStart(rs.getBoolean("is_auto_start"))
                .autoStartBackupTypes(getBackupTypes(rs.getArray("auto_start_backup_types")))
                .build();
    }

    /**
     * Casts the driver's array content to String[], converts each element with
     * BackupType.fromValue and keeps the element order. An empty array gives an empty list.
     */
    private List<BackupType> getBackupTypes(Array array) throws SQLException {
        String[] backupTypes = (String[]) array.getArray();
        return Stream.of(backupTypes)
                .map(BackupType::fromValue)
                .collect(Collectors.toList());
    }
}
