/*
 * Fills a LogicalBackupEntity from one backup row with setters. The row holds the backup's
 * identity and timing, its status and type, the topology and repository path, and the options the
 * backup ran with, copied from the logical backup config. Unlike the config mapper, most boolean
 * options here are read as nullable Boolean, so an option missing from a backup record stays null.
 * Array columns are converted by getListFromSqlArray.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupRowMapper implements RowMapper<LogicalBackupEntity> {
    @Override
    public LogicalBackupEntity mapRow(ResultSet rs, int i) throws SQLException {
        // Built through setters, so adding a column means adding one setter call. The order of the
        // calls has no effect.
        LogicalBackupEntity entity = new LogicalBackupEntity();
        entity.setId(rs.getInt("id"));
        entity.setConfigId(rs.getInt("logical_backup_config_id"));
        // action_id is read directly as UUID via getObject, so NULL gives null and no string
        // parsing is done.
        entity.setActionId(rs.getObject("action_id", UUID.class));
        entity.setClusterId(rs.getInt("cluster_id"));
        entity.setName(rs.getString("name"));
        entity.setDatabase(rs.getString("database"));
        // The timestamps are read as LocalDateTime, which carries no time zone, and NULL stays
        // null.
        entity.setStartTime(rs.getObject("start_time", LocalDateTime.class));
        entity.setUpdateTime(rs.getObject("update_time", LocalDateTime.class));
        // Status and type are converted with fromValue without a null check, unlike
        // compression_type below.
        entity.setStatus(LogicalBackupStatus.fromValue(rs.getString("status")));
        entity.setType(LogicalBackupType.fromValue(rs.getString("type")));
        entity.setTopology(rs.getString("topology"));
        entity.setVersion(rs.getObject("version", String.class));
        // getObject with Boolean.class keeps SQL NULL as null, while getBoolean would return
        // false.
        entity.setIsDataOnly(rs.getObject("is_data_only", Boolean.class));
        entity.setIsDebug(rs.getObject("is_debug", Boolean.class));
        // Each include and exclude array becomes an unmodifiable list in array order.
        entity.setExcludeSchema(getListFromSqlArray(rs.getArray("exclude_schema")));
        entity.setExcludeTable(getListFromSqlArray(rs.getArray("exclude_table")));
        entity.setExcludeSchemaFile(rs.getObject("exclude_schema_file", String.class));
        entity.setExcludeTableFile(rs.getObject("exclude_table_file", String.class));
        entity.setIncludeSchema(getListFromSqlArray(rs.getArray("include_schema")));
        entity.setIncludeTable(getListFromSqlArray(rs.getArray("include_table")));
        entity.setIncludeSchemaFile(rs.getObject("include_schema_file", String.class));
        entity.setIncludeTableFile(rs.getObject("include_table_file", String.class));
        entity.setIsIncremental(rs.getObject("is_incremental", Boolean.class));
        entity.setIsWithoutGlobals(rs.getObject("is_without_globals", Boolean.class));
        entity.setCompressionLevel(rs.getObject("compression_level", Integer.class));
        // The null check keeps fromValue from ever seeing a NULL compression_type, so the entity
        // field is null instead.
        String compressionType = rs.getObject("compression_type", String.class);
        entity.setCompressionType(compressionType != null ?
                LogicalBackupCompressionType.fromValue(compressionType) : null);
        entity.setCopyQueueSize(rs.getObject("copy_queue_size", Integer.class));
        entity.setJobs(rs.getObject("jobs", Integer.class));
        entity.setIsLeafPartitionData(rs.getObject("is_leaf_partition_data", Boolean.class));
        entity.setIsMetadataOnly(rs.getObject("is_metadata_only", Boolean.class));
        entity.setIsNoCompression(rs.getObject("is_no_compression", Boolean.class));
        entity.setIsNoInherits(rs.getObject("is_no_inherits", Boolean.class));
        entity.setIsNoHistory(rs.getObject("is_no_history", Boolean.class));
        entity.setPluginConfig(rs.getObject("plugin_config", String.class));
        entity.setIsSingleDataFile(rs.getObject("is_single_data_file", Boolean.class));
        entity.setIsWithStats(rs.getObject("is_with_stats", Boolean.class));
        entity.setIsMultiFormatBackups(rs.getObject("is_multi_format_backups", Boolean.class));
        entity.setReport(rs.getObject("report", String.class));
        entity.setRepoPath(rs.getString("repo_path"));
        // is_quiet and is_verbose are read with getBoolean, so unlike the flags above, NULL
        // becomes false here.
        entity.setQuiet(rs.getBoolean("is_quiet"));
        entity.setVerbose(rs.getBoolean("is_verbose"));
        return entity;
    }

    /**
     * Casts the driver's array content to String[] and wraps it with List.of. An element that is
     * SQL NULL makes List.of throw NullPointerException, and an empty array gives an empty list.
     */
    private List<String> getListFromSqlArray(Array array) throws SQLException {
        String[] values = (String[])array.getArray();
        return List.of(values);
    }
}
