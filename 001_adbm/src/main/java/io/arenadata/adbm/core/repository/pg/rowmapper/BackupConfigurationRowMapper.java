/*
 * Builds a BackupConfigEntity from a row that may come from a join, using only the columns whose
 * source table is backup_config. On the first call it records each such column's label and index
 * in columnMap, then reads every field by index. This way, same-named columns from other joined
 * tables, such as id or status, are not picked up. The cache is kept for later rows, so one
 * instance must only see result sets with the same column layout. Enum columns go through
 * fromValue, and the metadata JSON is decoded by getClusterTopology.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BufferSizeUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BundleLimitUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BundleSizeUnit;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.FastStart;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.LogLevel;
import io.vertx.core.json.Json;

import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class BackupConfigurationRowMapper implements RowMapper<BackupConfigEntity> {
    /**
     * Maps each column label to its index; it is null until the first mapRow call fills it from
     * that row's metadata, and every later call reuses it.
     */
    private Map<String, Integer> columnMap;
    @Override
    public BackupConfigEntity mapRow(ResultSet rs, int i) throws SQLException {
        // Only the first call scans the metadata; later rows reuse the cached indexes.
        if (columnMap == null) {
            columnMap = new HashMap<>();
            ResultSetMetaData rsMetaData = rs.getMetaData();
            for (int j = 1; j <= rsMetaData.getColumnCount(); j++) {
                // This depends on the driver reporting each column's source table, so computed
                // columns are left out. If one label occurs twice for backup_config, the higher
                // index replaces the earlier one.
                if (rsMetaData.getTableName(j).equals("backup_config")) {
                    columnMap.put(rsMetaData.getColumnLabel(j), j);
                }
            }
        }
        BackupConfigEntity backupConfig = new BackupConfigEntity();
        // When a label is absent from columnMap, get returns null and unboxing it for getInt
        // throws NullPointerException; the backup mappers rely on this to fall back to a config id
        // only.
        backupConfig.setId(rs.getInt(columnMap.get("id")));
        // buffer_size is read as an Object and its string form is parsed, so any column type
        // printing a plain integer works; a SQL NULL here throws NullPointerException.
        backupConfig.setBufferSize(Integer.parseInt(rs.getObject(columnMap.get("buffer_size")).toString()));
        backupConfig.setBufferSizeUnit(BufferSizeUnit.fromValue(rs.getString(columnMap.get("buffer_size_unit"))));
        backupConfig.setCompressType(CompressType.fromValue(rs.getString(columnMap.get("compress_type"))));
        backupConfig.setCompressLevel(rs.getInt(columnMap.get("compress_level")));
        backupConfig.setDbTimeout(rs.getInt(columnMap.get("db_timeout")));
        backupConfig.setProtocolTimeout(rs.getInt(columnMap.get("protocol_timeout")));
        backupConfig.setIoTimeout(rs.getInt(columnMap.get("io_timeout")));
        backupConfig.setJobTimeout(rs.getInt(columnMap.get("job_timeout")));
        backupConfig.setProcessMax(rs.getInt(columnMap.get("process_max")));
        backupConfig.setStanzaName(rs.getString(columnMap.get("stanza_name")));
        // The storage wrapper starts empty; nothing from this row is put into it.
        backupConfig.setBackupConfigStorageWrapper(new BackupConfigStorageWrapper());
        backupConfig.setFullNum(rs.getInt(columnMap.get("full_num")));
        backupConfig.setDiffNum(rs.getInt(columnMap.get("diff_num")));
        backupConfig.setTotalNum(rs.getInt(columnMap.get("total_num")));
        backupConfig.setConsoleLogLevel(LogLevel.fromValue(rs.getString(columnMap.get("console_log_level"))));
        backupConfig.setFileLogLevel(LogLevel.fromValue(rs.getString(columnMap.get("file_log_level"))));
        backupConfig.setLogPath(rs.getString(columnMap.get("log_path")));
        backupConfig.setFastStart(FastStart.fromValue(rs.getString(columnMap.get("fast_start"))));
        backupConfig.setUsername(rs.getString(columnMap.get("username")));
        backupConfig.setTimelineId(rs.getInt(columnMap.get("timeline_id")));
        backupConfig.setBundleSize(rs.getInt(columnMap.get("bundle_size")));
        backupConfig.setBundleSizeUnit(BundleSizeUnit.fromValue(rs.getString(columnMap.get("bundle_size_unit"))));
        backupConfig.setBundleLimit(rs.getInt(columnMap.get("bundle_limit")));
        backupConfig.setBundleLimitUnit(BundleLimitUnit.fromValue(rs.getString(columnMap.get("bundle_limit_unit"))));
        backupConfig.setUseBlockIncrementalBackup(rs.getBoolean(columnMap.get("use_block_incremental_backup")));
        backupConfig.setStatus(BackupConfigStatus.fromValue(rs.getString(columnMap.get("status"))));
        // The metadata column holds the cluster topology as JSON text and is decoded into an
        // object.
        backupConfig.setClusterTopology(getClusterTopology(rs.getString(columnMap.get("metadata"))));
        backupConfig.setPrimarySegmentCount(rs.getInt(columnMap.get("primary_count")));
        backupConfig.setTmpDir(rs.getString(columnMap.get("tmp_dir")));
        // getObject with a target class keeps SQL NULL as null for these optional fields, where
        // getInt would turn it into 0.
        backupConfig.setTmpPortBase(rs.getObject(columnMap.get("tmp_port_base"), Integer.class));
        backupConfig.setTmpProcessMax(rs.getObject(columnMap.get("tmp_process_max"), Integer.class));
        backupConfig.setArchiveCommand(rs.getObject(columnMap.get("archive_command"), String.class));
        backupConfig.setArchiveTimeout(rs.getObject(columnMap.get("archive_timeout"), Integer.class));
        backupConfig.setExcludePath(rs.getObject(columnMap.get("exclude_path"), String.class));
        backupConfig.setActionId(rs.getObject(columnMap.get("action_id"), UUID.class));
        backupConfig.setClusterId(rs.getInt(columnMap.get("cluster_id")));
        backupConfig.setVersion(rs.getInt(columnMap.get("version")));
        backupConfig.setRepoHash(rs.getString(columnMap.get("repo_hash")));
        backupConfig.setCreateTime(rs.getObject(columnMap.get("create_time"), LocalDateTime.class));
        backupConfig.setArchiveMode(ArchiveMode.fromValue(rs.getString(columnMap.get("archive_mode"))));
        backupConfig.setUseChecksums(rs.getBoolean(columnMap.get("use_checksums")));
        return backupConfig;
    }

    /**
     * Returns null for a NULL column; otherwise Vert.x Json.decodeValue parses the text and throws
     * DecodeException on malformed JSON.
     */
    private ClusterTopology getClusterTopology(String topology) {
        if (topology == null) {
            return null;
        }
        return Json.decodeValue(topology, ClusterTopology.class);
    }
}
