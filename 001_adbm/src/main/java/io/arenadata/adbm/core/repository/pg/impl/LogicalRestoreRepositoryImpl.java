/*
 * Persists logical restore runs. create inserts one row with all restore options and returns its
 * id, and update changes only the status and update time of an existing row. deleteByClusterId
 * removes all of a cluster's restores. Table and type names are schema-qualified through
 * substitutionMap and StringSubstitutorUtil.replace before NamedParameterJdbcTemplate binds the
 * named parameters, which mostly come from the LogicalRestoreEntity's bean properties.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalRestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.HashMap;
import java.util.Map;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Repository
public class LogicalRestoreRepositoryImpl implements LogicalRestoreRepository {
    private static final Logger log = LoggerFactory.getLogger(LogicalRestoreRepositoryImpl.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;

    private final Map<String, String> substitutionMap;

    public LogicalRestoreRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate,
                                        PgProperties pgProperties) {
        this.jdbcTemplate = jdbcTemplate;
        String schema = pgProperties.getSchema();
        // The ::logical_restore_status key maps to a cast to that type in the configured schema;
        // update places it after its :status parameter.
        this.substitutionMap = Map.of(
                "logical_restore", PgUtil.pgFullName(schema, "logical_restore"),
                "action", PgUtil.pgFullName(schema, "action"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "::logical_restore_status", PgUtil.castToPgType(schema, "logical_restore_status")
        );
    }

    @Override
    public int create(LogicalRestoreEntity entity) {
        // Parameter names follow the entity's properties, not the column names.
        // logical_backup_config_id takes :backupConfigId, and is_verbose and is_quiet take
        // :verbose and :quiet. RETURNING id gives back the generated key.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_restore} " +
                        "(logical_backup_config_id, logical_backup_id, action_id, cluster_id, start_time," +
                        " copy_queue_size, is_create_db, exclude_schema, exclude_table, exclude_schema_file," +
                        " exclude_table_file, include_schema, include_table, include_schema_file," +
                        " include_table_file, is_truncate_table, redirect_schema, is_resize_cluster," +
                        " is_data_only, is_incremental, jobs, is_on_error_continue, plugin_config, redirect_db," +
                        " is_with_globals, is_with_stats, is_run_analyze, is_verbose, is_quiet) " +
                        "VALUES " +
                        "(:backupConfigId, :backupId, :actionId, :clusterId, :startTime," +
                        " :copyQueueSize, :isCreateDb, :excludeSchema, :excludeTable, :excludeSchemaFile," +
                        " :excludeTableFile, :includeSchema, :includeTable, :includeSchemaFile," +
                        " :includeTableFile, :isTruncateTable, :redirectSchema, :isResizeCluster," +
                        " :isDataOnly, :isIncremental, :jobs, :isOnErrorContinue, :pluginConfig, :redirectDb," +
                        " :isWithGlobals, :isWithStats, :isRunAnalyze,:verbose,:quiet) " +
                        "RETURNING id");

        // The four include and exclude lists are turned into String arrays by
        // StringUtils.toStringArray and passed alongside the entity under the same names as its
        // properties.
        Map<String, Object> paramMap = new HashMap<String, Object>() {{
            put("excludeSchema", StringUtils.toStringArray(entity.getExcludeSchema()));
            put("excludeTable", StringUtils.toStringArray(entity.getExcludeTable()));
            put("includeSchema", StringUtils.toStringArray(entity.getIncludeSchema()));
            put("includeTable", StringUtils.toStringArray(entity.getIncludeTable()));
        }};

        val parameters = BeanPropertySqlParameterSource.fromBeanAndMap(entity, paramMap);

        // A null id from the extractor means the insert returned nothing and is reported as
        // IllegalStateException.
        val restoreId = jdbcTemplate.query(query, parameters, PgUtil.getIntegerResultExtractor());
        if (restoreId == null) {
            throw new IllegalStateException("Could not create logical restore");
        }
        return restoreId;
    }

    @Override
    public int update(LogicalRestoreEntity entity) {
        // Because the cast placeholder follows :status, the bound status value is cast to the
        // schema's logical_restore_status type. Only update_time and status change, on the row
        // matched by the entity's id.
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${logical_restore} SET update_time = :updateTime, status = :status ${::logical_restore_status} " +
                        "WHERE id = :id");
        int result = jdbcTemplate.update(query, new BeanPropertySqlParameterSource(entity));
        // No row with that id means nothing was saved. This is raised as IllegalStateException
        // rather than returned as 0, so a successful call always returns a positive count.
        if (result == 0) {
            throw new IllegalStateException("Logical restore was not saved correctly");
        }
        return result;
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_restore} WHERE cluster_id = :clusterId");
        // The row count is not checked, so the log line is written whether or not any restore was
        // removed.
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
        log.info("Logical backups deleted successfully by clusterId: {}", clusterId);
    }
}
