/*
 * Maps a row to LogicalBackupConfigShortEntity, a reduced view of the logical backup config. It
 * reads the identifiers, the include and exclude lists with their file paths, the compression
 * settings, the parallelism settings and the plugin config, but none of the is_* boolean flags.
 * The result set is therefore only required to carry these columns.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;

import java.sql.Array;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.List;

import org.springframework.jdbc.core.RowMapper;

public class LogicalBackupConfigShortRowMapper implements RowMapper<LogicalBackupConfigShortEntity> {
    @Override
    public LogicalBackupConfigShortEntity mapRow(ResultSet rs, int i) throws SQLException {
        LogicalBackupConfigShortEntity entity = new LogicalBackupConfigShortEntity();
        entity.setId(rs.getInt("id"));
        entity.setRepoConfigId(rs.getInt("logical_backup_repository_config_id"));
        // Array columns go through getListFromSqlArray, which returns unmodifiable lists.
        entity.setExcludeSchema(getListFromSqlArray(rs.getArray("exclude_schema")));
        entity.setExcludeTable(getListFromSqlArray(rs.getArray("exclude_table")));
        entity.setExcludeSchemaFile(rs.getObject("exclude_schema_file", String.class));
        entity.setExcludeTableFile(rs.getObject("exclude_table_file", String.class));
        entity.setIncludeSchema(getListFromSqlArray(rs.getArray("include_schema")));
        entity.setIncludeTable(getListFromSqlArray(rs.getArray("include_table")));
        entity.setIncludeSchemaFile(rs.getObject("include_schema_file", String.class));
        entity.setIncludeTableFile(rs.getObject("include_table_file", String.class));

        // Integer columns that may be unset are read with getObject, so NULL stays null instead of
        // becoming 0.
        entity.setCompressionLevel(rs.getObject("compression_level", Integer.class));
        String compressionType = rs.getObject("compression_type", String.class);
        // A NULL compression_type is never passed to fromValue and is stored as a null enum.
        entity.setCompressionType(compressionType != null ?
                LogicalBackupCompressionType.fromValue(compressionType) : null);
        entity.setCopyQueueSize(rs.getObject("copy_queue_size", Integer.class));
        entity.setJobs(rs.getObject("jobs", Integer.class));
        entity.setPluginConfig(rs.getObject("plugin_config", String.class));
        return entity;
    }

    /**
     * Turns a SQL text array into an unmodifiable list in the same order. An element that is SQL
     * NULL makes List.of throw NullPointerException.
     */
    private List<String> getListFromSqlArray(Array array) throws SQLException {
        String[] values = (String[])array.getArray();
        return List.of(values);
    }
}
