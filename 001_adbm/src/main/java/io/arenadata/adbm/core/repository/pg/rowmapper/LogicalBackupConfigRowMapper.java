/*
 * Fills a LogicalBackupConfigEntity from one row by using setters, one column each. The row holds
 * the schema and table include and exclude lists, stored as SQL text arrays, their file paths,
 * compression and parallelism settings, and a set of boolean backup flags. Array columns are
 * converted by getListFromSqlArray.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupConfigRowMapper implements RowMapper<LogicalBackupConfigEntity> {
    @Override
    public LogicalBackupConfigEntity mapRow(ResultSet rs, int i) throws SQLException {
        // Built through setters rather than a constructor, so the order of the calls below does
        // not matter.
        LogicalBackupConfigEntity entity = new LogicalBackupConfigEntity();
        entity.setId(rs.getInt("id"));
        entity.setRepoConfigId(rs.getInt("logical_backup_repository_config_id"));
        // getBoolean returns false for SQL NULL, so every is_* flag in this mapper is either true
        // or false, never null.
        entity.setIsDataOnly(rs.getBoolean("is_data_only"));
        entity.setIsDebug(rs.getBoolean("is_debug"));
        entity.setExcludeSchema(getListFromSqlArray(rs.getArray("exclude_schema")));
        entity.setExcludeTable(getListFromSqlArray(rs.getArray("exclude_table")));
        // getObject with String.class keeps NULL file paths as null.
        entity.setExcludeSchemaFile(rs.getObject("exclude_schema_file", String.class));
        entity.setExcludeTableFile(rs.getObject("exclude_table_file", String.class));
        entity.setIncludeSchema(getListFromSqlArray(rs.getArray("include_schema")));
        entity.setIncludeTable(getListFromSqlArray(rs.getArray("include_table")));
        entity.setIncludeSchemaFile(rs.getObject("include_schema_file", String.class));
        entity.setIncludeTableFile(rs.getObject("include_table_file", String.class));
        entity.setIsIncremental(rs.getBoolean("is_incremental"));
        entity.setIsWithoutGlobals(rs.getBoolean("is_without_globals"));
        // Numeric options that are allowed to be unset (compression level, queue size, jobs) are
        // read as Integer so that NULL is not turned into 0.
        entity.setCompressionLevel(rs.getObject("compression_level", Integer.class));
        // fromValue runs only for a non-null value, so a NULL compression_type becomes a null
        // enum.
        String compressionType = rs.getObject("compression_type", String.class);
        entity.setCompressionType(compressionType != null ?
                LogicalBackupCompressionType.fromValue(compressionType) : null);
        entity.setCopyQueueSize(rs.getObject("copy_queue_size", Integer.class));
        entity.setJobs(rs.getObject("jobs", Integer.class));
        entity.setIsLeafPartitionData(rs.getBoolean("is_leaf_partition_data"));
        entity.setIsMetadataOnly(rs.getBoolean("is_metadata_only"));
        entity.setIsNoCompression(rs.getBoolean("is_no_compression"));
        entity.setIsNoInherits(rs.getBoolean("is_no_inherits"));
        entity.setIsNoHistory(rs.getBoolean("is_no_history"));
        entity.setPluginConfig(rs.getObject("plugin_config", String.class));
        entity.setIsSingleDataFile(rs.getBoolean("is_single_data_file"));
        entity.setIsWithStats(rs.getBoolean("is_with_stats"));
        entity.setIsMultiFormatBackups(rs.getBoolean("is_multi_format_backups"));
        entity.setIsQuiet(rs.getBoolean("is_quiet"));
        entity.setIsVerbose(rs.getBoolean("is_verbose"));
        return entity;
    }

    /**
     * List.of returns an unmodifiable list and throws NullPointerException if any array element is
     * SQL NULL. The elements are kept in array order, and an empty array gives an empty list.
     */
    private List<String> getListFromSqlArray(Array array) throws SQLException {
        String[] values = (String[])array.getArray();
        return List.of(values);
    }
}
