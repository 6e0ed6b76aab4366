/*
 * Maps one row of a logical backup query onto a LogicalBackupShortEntity, with one setter call per
 * column. Required integer and boolean columns are read with primitive getters, so SQL NULL
 * becomes 0 or false. Optional columns are read with getObject and a wrapper or String type, so
 * NULL stays null. Text-array columns go through getListFromSqlArray, and the status, type and
 * compression columns are parsed into their enums.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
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

public class LogicalBackupShortRowMapper implements RowMapper<LogicalBackupShortEntity> {

    @Override
    public LogicalBackupShortEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        LogicalBackupShortEntity entity = new LogicalBackupShortEntity();
        // getInt returns 0 for SQL NULL, so a missing id, config id or cluster id shows up as 0,
        // not null.
        entity.setId(rs.getInt("id"));
        entity.setConfigId(rs.getInt("logical_backup_config_id"));
        entity.setActionId(rs.getObject("action_id", UUID.class));
        entity.setClusterId(rs.getInt("cluster_id"));
        entity.setName(rs.getString("name"));
        entity.setRepoPath(rs.getString("repo_path"));
        entity.setDatabase(rs.getString("database"));
        entity.setStartTime(rs.getObject("start_time", LocalDateTime.class));
        entity.setUpdateTime(rs.getObject("update_time", LocalDateTime.class));
        entity.setStatus(LogicalBackupStatus.fromValue(rs.getString("status")));
        entity.setType(LogicalBackupType.fromValue(rs.getString("type")));
        entity.setTopology(rs.getString("topology"));
        // getObject with String.class keeps SQL NULL as null, the same as getString would.
        entity.setVersion(rs.getObject("version", String.class));
        entity.setExcludeSchema(getListFromSqlArray(rs.getArray("exclude_schema")));
        entity.setExcludeTable(getListFromSqlArray(rs.getArray("exclude_table")));
        entity.setExcludeSchemaFile(rs.getObject("exclude_schema_file", String.class));
        entity.setExcludeTableFile(rs.getObject("exclude_table_file", String.class));
        entity.setIncludeSchema(getListFromSqlArray(rs.getArray("include_schema")));
        entity.setIncludeTable(getListFromSqlArray(rs.getArray("include_table")));
        entity.setIncludeSchemaFile(rs.getObject("include_schema_file", String.class));
        entity.setIncludeTableFile(rs.getObject("include_table_file", String.class));
        entity.setCompressionLevel(rs.getObject("compression_level", Integer.class));
        // The compression type is read as a nullable string first so that fromValue is only called
        // on a real value; a NULL column leaves the entity's compression type null.
        String compressionType = rs.getObject("compression_type", String.class);
        entity.setCompressionType(compressionType != null ?
                LogicalBackupCompressionType.fromValue(compressionType) :
                null);
        entity.setCopyQueueSize(rs.getObject("copy_queue_size", Integer.class));
        entity.setJobs(rs.getObject("jobs", Integer.class));
        entity.setPluginConfig(rs.getObject("plugin_config", String.class));
        entity.setReport(rs.getObject("report", String.class));
        // getBoolean maps SQL NULL to false, so an unset quiet or verbose flag reads as off.
        entity.setQuiet(rs.getBoolean("is_quiet"));
        entity.setVerbose(rs.getBoolean("is_verbose"));
        return entity;
    }

    /**
     * Casts the JDBC array's contents to String[], so the column must hold a text array. List.of
     * wraps the values in an unmodifiable list and throws NullPointerException if any element is
     * null.
     */
    private List<String> getListFromSqlArray(Array array) throws SQLException {
        String[] values = (String[]) array.getArray();
        return List.of(values);
    }
}
