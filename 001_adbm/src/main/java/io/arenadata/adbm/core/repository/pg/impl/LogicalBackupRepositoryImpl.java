/*
 * Stores and reads logical backup records in PostgreSQL through Spring's
 * NamedParameterJdbcTemplate: creating, loading by id or name, filtered listing, status updates,
 * time-range reads and deletes. Each SQL string holds ${...} placeholders that replace fills from
 * substitutionMap. The constructor builds that map once from the configured schema, so table names
 * and enum casts are resolved before named parameters are bound. Rows come back through three row
 * mappers: a full entity, a short entity for getNextValidBackup, and an entity with repository
 * type and storage paths for the range reads. Six methods reach a cluster's backups through the
 * cluster, logical_cluster_config and logical_backup_config joins, while isExistByBackupConfigId,
 * isExistDone and deleteByClusterId filter on logical_backup.cluster_id directly.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupShortRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupWithRepoPathRowMapper;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

import static io.arenadata.adbm.core.utils.PgUtil.castToPgType;
import static io.arenadata.adbm.core.utils.PgUtil.getIntegerResultExtractor;
import static io.arenadata.adbm.core.utils.PgUtil.pgFullName;
import static io.arenadata.adbm.core.utils.StringSubstitutorUtil.replace;
import static java.lang.String.format;
import static java.util.Map.entry;
import static java.util.Objects.requireNonNull;

@Slf4j
@Repository
public class LogicalBackupRepositoryImpl implements LogicalBackupRepository {
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Keys are the names used inside ${...} in every SQL string. Plain table names map to
     * pgFullName results for the schema. Keys starting with :: map to castToPgType results, so
     * ${::logical_backup_type} written after a parameter becomes that parameter's cast.
     * Map.ofEntries makes the map immutable and would reject a duplicate key at construction.
     */
    private final Map<String, String> substitutionMap;

    public LogicalBackupRepositoryImpl(NamedParameterJdbcTemplate jdbcTemplate, PgProperties pgProperties) {
        this.jdbcTemplate = jdbcTemplate;
        // The schema is read only once, so a later change to PgProperties does not reach SQL built
        // by this instance.
        val schema = pgProperties.getSchema();
        this.substitutionMap = Map.ofEntries(
                entry("logical_backup", pgFullName(schema, "logical_backup")),
                entry("logical_backup_config", pgFullName(schema, "logical_backup_config")),
                entry("logical_cluster_config", pgFullName(schema, "logical_cluster_config")),
                entry("action", pgFullName(schema, "action")),
                entry("cluster", pgFullName(schema, "cluster")),
                entry("logical_backup_repository_config", pgFullName(schema, "logical_backup_repository_config")),
                entry("logical_s3_storage_config", pgFullName(schema, "logical_s3_storage_config")),
                entry("logical_posix_storage_config", pgFullName(schema, "logical_posix_storage_config")),
                entry("logical_cifs_storage_config", pgFullName(schema, "logical_cifs_storage_config")),
                entry("logical_data_domain_storage_config", pgFullName(schema, "logical_data_domain_storage_config")),
                entry("::logical_backup_status", castToPgType(schema, "logical_backup_status")),
                entry("::logical_backup_type", castToPgType(schema, "logical_backup_type")),
                entry("::logical_backup_compression_type", castToPgType(schema, "logical_backup_compression_type")),
                entry("::logical_backup_repo_type", castToPgType(schema, "logical_backup_repo_type"))
        );
    }

    /**
     * True when at least one backup of the cluster refers to the given backup config.
     */
    @Override
    public boolean isExistByBackupConfigId(int clusterId, int backupConfigId) {
        // The inner join on logical_backup_config means a backup counts only if its config row
        // exists, not merely if the id column holds the value.
        val sql = replace(substitutionMap, "SELECT\n" +
                "    exists(SELECT\n" +
                "            1\n" +
                "        FROM\n" +
                "            ${logical_backup} lb\n" +
                "        INNER JOIN\n" +
                "            ${logical_backup_config} lbc ON lbc.id = lb.logical_backup_config_id\n" +
                "        WHERE\n" +
                "            lb.cluster_id = :clusterId AND lbc.id = :backupConfigId\n" +
                "    )");
        // EXISTS always yields one non-null boolean row, so requireNonNull only satisfies the
        // nullable return type of queryForObject.
        return requireNonNull(jdbcTemplate.queryForObject(sql,
                Map.of("clusterId", clusterId,
                        "backupConfigId", backupConfigId), Boolean.class));
    }

    @Override
    public int create(LogicalBackupEntity entity) {
        // The optional compression_type column and its value are added under the same null check,
        // which keeps the column list and the VALUES list aligned. When the compression type is
        // null, both are left out and the column takes the table's default. topology is cast to
        // json in SQL, and RETURNING id makes the insert yield one row holding the new key.
        val sql = replace(substitutionMap, "INSERT INTO ${logical_backup} (" +
                        "logical_backup_config_id, action_id, cluster_id, name, database, " +
                        "type, topology, is_data_only, is_debug, exclude_schema, exclude_table, " +
                        "exclude_schema_file, exclude_table_file, include_schema, include_table, include_schema_file, " +
                        "include_table_file, is_incremental, is_without_globals, compression_level, " +
                        (entity.getCompressionType() != null ? " compression_type, " : " ") +
                        "copy_queue_size, jobs, is_leaf_partition_data, is_metadata_only, is_no_compression, " +
                        "is_no_inherits, is_no_history, plugin_config, is_single_data_file, is_with_stats, " +
                        "is_multi_format_backups, report, repo_path, is_verbose, is_quiet ) VALUES " +
                        "(:configId, :actionId, :clusterId, :name, :database, :type ${::logical_backup_type}, :topology::json, " +
                        ":isDataOnly, :isDebug, :excludeSchema, :excludeTable, :excludeSchemaFile, " +
                        ":excludeTableFile, :includeSchema, :includeTable, :includeSchemaFile, :includeTableFile, :isIncremental, " +
                        ":isWithoutGlobals, :compressionLevel, " +
                        (entity.getCompressionType() != null ? ":compressionType ${::logical_backup_compression_type}, " : " ") +
                        ":copyQueueSize, :jobs, :isLeafPartitionData, :isMetadataOnly, :isNoCompression, :isNoInherits, " +
                        ":isNoHistory, :pluginConfig, :isSingleDataFile, :isWithStats, :isMultiFormatBackups, :report, " +
                        ":repoPath, :verbose, :quiet ) RETURNING id");

        // Holds the values the entity cannot supply in bindable form. Type and compression type
        // become strings of their getValue result, which the SQL then casts. The four
        // include/exclude collections become String arrays.
        val paramMap = new HashMap<String, Object>() {{
            // getType() must not be null here, or this line throws NullPointerException before any
            // SQL runs.
            put("type", String.valueOf(entity.getType().getValue()));
            put("excludeSchema", StringUtils.toStringArray(entity.getExcludeSchema()));
            put("excludeTable", StringUtils.toStringArray(entity.getExcludeTable()));
            put("includeSchema", StringUtils.toStringArray(entity.getIncludeSchema()));
            put("includeTable", StringUtils.toStringArray(entity.getIncludeTable()));
        }};
        // Added only under the same condition that put :compressionType into the SQL, so the
        // parameter exists exactly when the statement refers to it.
        if (entity.getCompressionType() != null) {
            paramMap.put("compressionType", String.valueOf(entity.getCompressionType().getValue()));
        }

        // fromBeanAndMap supplies the remaining named parameters, such as :configId, :actionId or
        // :repoPath, from the entity together with paramMap.
        val parameters = BeanPropertySqlParameterSource.fromBeanAndMap(entity, paramMap);
        // The extractor reads the id produced by RETURNING; a null result counts as a failed
        // insert and becomes an IllegalStateException.
        val backupId = jdbcTemplate.query(sql, parameters, getIntegerResultExtractor());
        if (backupId == null) {
            throw new IllegalStateException("Could not create logical backup");
        }
        return backupId;
    }

    /**
     * Loads one backup by primary key; an unknown id gives an empty Optional instead of an
     * exception.
     */
    @Override
    public Optional<LogicalBackupEntity> get(int id) {
        try {
            val sql = replace(substitutionMap, "SELECT\n" +
                            "    id, logical_backup_config_id, action_id, cluster_id, name,\n" +
                            "    database, start_time, update_time, status, type, topology,\n" +
                            "    version, is_data_only, is_debug, exclude_schema,\n" +
                            "    exclude_table, exclude_schema_file, exclude_table_file, include_schema,\n" +
                            "    include_table, include_schema_file, include_table_file,\n" +
                            "    is_incremental, is_without_globals, compression_level, compression_type,\n" +
                            "    copy_queue_size, jobs, is_leaf_partition_data, is_metadata_only,\n" +
                            "    is_no_compression, is_no_inherits, is_no_history, plugin_config,\n" +
                            "    is_single_data_file,  is_with_stats,\n" +
                            "    is_multi_format_backups, report, repo_path, is_verbose, is_quiet\n" +
                            "FROM ${logical_backup}\n" +
                            "WHERE id = :id");
            // queryForObject throws EmptyResultDataAccessException when no row matches, and the
            // catch turns that into Optional.empty(); ofNullable also covers a mapper that returns
            // null.
            return Optional.ofNullable(jdbcTemplate.queryForObject(sql, Map.of("id", id),
                    new LogicalBackupRowMapper()));
        } catch (EmptyResultDataAccessException ex) {
            return Optional.empty();
        }
    }

    /**
     * Changes only name, start_time, update_time, status, version and report; every other column
     * written by create stays as it was.
     */
    @Override
    public int update(LogicalBackupEntity entity) {
        // The status parameter is cast to the backup status type through the
        // ${::logical_backup_status} placeholder.
        val sql = replace(substitutionMap, "UPDATE ${logical_backup}\n" +
                "SET\n" +
                "    name = :name,\n" +
                "    start_time = :startTime,\n" +
                "    update_time = :updateTime,\n" +
                "    status = :status ${::logical_backup_status},\n" +
                "    version = :version,\n" +
                "    report = :report\n" +
                "WHERE id = :id");
        // Every parameter, including :id for the WHERE clause, is read from the entity's
        // properties.
        int result = jdbcTemplate.update(sql, new BeanPropertySqlParameterSource(entity));
        // Zero affected rows means no backup has the entity's id, and this is raised as an error
        // instead of being ignored. So a returned value is at least 1.
        if (result == 0) {
            throw new IllegalStateException("Logical backup was not saved correctly");
        }
        return result;
    }

    /**
     * Uses the same column list as get but filters by name. If several rows share the name,
     * queryForObject raises IncorrectResultSizeDataAccessException, which is not caught here, so
     * only the no-row case becomes an empty Optional.
     */
    @Override
    public Optional<LogicalBackupEntity> getByName(String backupName) {
        try {
            val sql = replace(substitutionMap, "SELECT\n    id, logical_backup_config_id, action_id, cluster_id, name,\n" +
                    "    database, start_time, update_time, status, type, topology,\n" +
                    "    version, is_data_only, is_debug, exclude_schema,\n" +
                    "    exclude_table, exclude_schema_file, exclude_table_file, include_schema,\n" +
                    "    include_table, include_schema_file, include_table_file,\n" +
                    "    is_incremental, is_without_globals, compression_level, compression_type,\n" +
                    "    copy_queue_size, jobs, is_leaf_partition_data, is_metadata_only,\n" +
                    "    is_no_compression, is_no_inherits, is_no_history, plugin_config,\n" +
                    "    is_single_data_file, is_with_stats,\n" +
                    "    is_multi_format_backups, report, repo_path, is_verbose, is_quiet\n" +
                    "FROM\n" +
                    "    ${logical_backup} WHERE name = :name");
            return Optional.ofNullable(jdbcTemplate.queryForObject(sql, Map.of("name", backupName),
                    new LogicalBackupRowMapper()));
        } catch (EmptyResultDataAccessException ex) {
            return Optional.empty();
        }
    }

    /**
     * Lists backups reachable from clusters through their config links, narrowed by whichever
     * criteria fields are non-null. With every criterion null it returns all such backups in no
     * set order.
     */
    @Override
    public Collection<LogicalBackupEntity> getAll(LogicalBackupsCriteriaDto criteriaDto) {
        try {
            // WHERE 1=1 lets each optional filter be appended as an AND clause without tracking
            // which one comes first. A clause is appended only when its criteria field is
            // non-null. Example: with clusterId 5 and a status set and the rest null, the result
            // is WHERE 1=1 AND c.id = :clusterId AND lb.status = :backupStatus, with the status
            // cast added.
            val sql = replace(substitutionMap, "SELECT\n" +
                    "    lb.id, lb.logical_backup_config_id, lb.action_id, lb.cluster_id, lb.name,\n" +
                    "    lb.database, lb.start_time, lb.update_time, lb.status, lb.type, lb.topology,\n" +
                    "    lb.version, lb.is_data_only, lb.is_debug, lb.exclude_schema,\n" +
                    "    lb.exclude_table, lb.exclude_schema_file, lb.exclude_table_file, lb.include_schema,\n" +
                    "    lb.include_table, lb.include_schema_file, lb.include_table_file,\n" +
                    "    lb.is_incremental, lb.is_without_globals, lb.compression_level, lb.compression_type,\n" +
                    "    lb.copy_queue_size, lb.jobs, lb.is_leaf_partition_data, lb.is_metadata_only,\n" +
                    "    lb.is_no_compression, lb.is_no_inherits, lb.is_no_history, lb.plugin_config,\n" +
                    "    lb.is_single_data_file, lb.is_with_stats,\n" +
                    "    lb.is_multi_format_backups, lb.report, lb.repo_path, lb.is_verbose, lb.is_quiet\n" +
                    "FROM\n" +
                    "    ${cluster} as c\n" +
                    "INNER JOIN\n" +
                    "    ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                    "WHERE\n" +
                    "    1=1\n" +
                    (criteriaDto.getClusterId() != null ? "AND c.id = :clusterId " : "") +
                    (criteriaDto.getBackupType() != null ? "AND lb.type = :backupType ${::logical_backup_type} " : "") +
                    (criteriaDto.getBackupType() != null ? "AND lb.type = :backupType ${::logical_backup_type} " : "") +
                    (criteriaDto.getBackupStatus() != null ? "AND lb.status = :backupStatus ${::logical_backup_status} " : "") +
                    (criteriaDto.getDatabase() != null ? "AND lb.database = :database " : ""));

            // The named parameters :clusterId, :backupType, :backupStatus and :database are read
            // by name from the criteria object.
            return jdbcTemplate.query(sql, new BeanPropertySqlParameterSource(criteriaDto),
                    new LogicalBackupRowMapper());
        } catch (EmptyResultDataAccessException ex) {
            return Collections.emptyList();
        }
    }

    /**
     * Finds the earliest done, full backup of the cluster that started strictly after leftBorder.
     * Example: done full backups at T1 < T2 with leftBorder = T1 give T2; with leftBorder = T2 the
     * result is empty.
     */
    @Override
    public Optional<LogicalBackupShortEntity> getNextValidBackup(int clusterId, LocalDateTime leftBorder) {
        try {
            // The select list leaves out is_data_only, is_debug and the other boolean flags apart
            // from is_verbose and is_quiet, so the short entity is mapped from fewer columns. The
            // 'done' and 'full' literals carry casts to the status and type types.
            val sql = replace(substitutionMap, "SELECT\n" +
                    "    lb.id, lb.logical_backup_config_id, lb.action_id, lb.cluster_id, lb.name,\n" +
                    "    lb.database, lb.start_time, lb.update_time, lb.status, lb.type, lb.topology,\n" +
                    "    lb.version, lb.exclude_schema,\n" +
                    "    lb.exclude_table, lb.exclude_schema_file, lb.exclude_table_file, lb.include_schema,\n" +
                    "    lb.include_table, lb.include_schema_file, lb.include_table_file,\n" +
                    "    lb.compression_level, lb.compression_type, lb.copy_queue_size, lb.jobs,\n" +
                    "    lb.plugin_config, lb.report, lb.repo_path, lb.is_verbose, lb.is_quiet\n" +
                    "FROM\n" +
                    "    ${cluster} as c\n" +
                    "INNER JOIN\n" +
                    "    ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                    "WHERE\n" +
                    "    c.id = :clusterId\n" +
                    "    AND lb.status = 'done'${::logical_backup_status}\n" +
                    "    AND lb.type = 'full'${::logical_backup_type}\n" +
                    "    AND lb.start_time > :leftBorder\n" +
                    "ORDER BY\n" +
                    "    lb.start_time ASC LIMIT 1");
            // ORDER BY start_time with LIMIT 1 keeps the result to one row, so queryForObject
            // cannot fail on too many rows. Map.of rejects a null leftBorder with
            // NullPointerException before the query runs.
            return Optional.ofNullable(jdbcTemplate.queryForObject(sql, new MapSqlParameterSource(Map.of(
                            "clusterId", clusterId,
                            "leftBorder", leftBorder)),
                    new LogicalBackupShortRowMapper()));
        } catch (EmptyResultDataAccessException ex) {
            return Optional.empty();
        }
    }

    /**
     * Deletes the cluster's backups whose start_time falls in the half-open range
     * [leftIncludeBorder, rightBorder), or from leftIncludeBorder onward when rightBorder is null.
     * Example: for backups at T1 < T2 < T3, left = T1 and right = T3 removes T1 and T2, while
     * right = null removes all three.
     */
    @Override
    public int deleteWithExcludeRightBorder(int clusterId,
                                            LocalDateTime leftIncludeBorder,
                                            LocalDateTime rightBorder) {
        // format fills %s with the optional upper bound before replace runs, so the substituted
        // schema-qualified names never pass through format. The USING subquery picks ids through
        // the cluster config joins, and lb1.id = lb2.id limits the delete to those rows.
        val sql = replace(substitutionMap, format("DELETE FROM ${logical_backup} lb1\n" +
                "USING (SELECT\n" +
                "            lb.id\n" +
                "       FROM\n" +
                "            ${cluster} as c\n" +
                "       INNER JOIN\n" +
                "            ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                "       INNER JOIN\n" +
                "            ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                "       INNER JOIN\n" +
                "            ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                "       WHERE\n" +
                "            c.id = :clusterId\n" +
                "            AND lb.start_time >= :leftIncludeBorder\n" +
                "            %s\n" +
                ") as lb2\n" +
                "WHERE lb1.id = lb2.id", (rightBorder != null ? "AND lb.start_time < :rightBorder " : "")));

        // Parameters mirror the SQL: rightBorder is added only when the %s clause that uses it was
        // formatted in.
        val paramMap = new HashMap<String, Object>() {{
            put("clusterId", clusterId);
            put("leftIncludeBorder", leftIncludeBorder);
        }};
        if (rightBorder != null) {
            paramMap.put("rightBorder", rightBorder);
        }

        int result = jdbcTemplate.update(sql, new MapSqlParameterSource(paramMap));
        // Deleting nothing is raised as an error, so this must only be called for a range that
        // holds at least one backup. The message shows the cluster id and both borders, with a
        // null rightBorder printed as null.
        if (result == 0) {
            throw new IllegalStateException(String.format("Error in deleting logical backups " +
                    "for clusterId: %d, after or equals: %s and before: %s", clusterId, leftIncludeBorder, rightBorder));
        }
        return result;
    }

    /**
     * Deletes each backup of the cluster, reached through the cluster config joins, that started
     * at or before includeRightBorder. Unlike deleteWithExcludeRightBorder, it returns the count
     * without treating zero as an error.
     */
    @Override
    public int deleteBeforeWithIncludeBorder(int clusterId,
                                             LocalDateTime includeRightBorder) {
        // Same USING-subquery form as deleteWithExcludeRightBorder, with an inclusive upper bound
        // and no lower bound. Example: for backups at T1 < T2 < T3, includeRightBorder = T2
        // removes T1 and T2.
        val sql = replace(substitutionMap, "DELETE FROM ${logical_backup} lb1\n" +
                "USING (SELECT\n" +
                "            lb.id\n" +
                "        FROM\n" +
                "            ${cluster} as c\n" +
                "        INNER JOIN\n" +
                "            ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                "        INNER JOIN\n" +
                "            ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                "        INNER JOIN\n" +
                "            ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                "        WHERE\n" +
                "            c.id = :clusterId\n" +
                "            AND lb.start_time <= :includeRightBorder\n" +
                ") as lb2\n" +
                "WHERE\n" +
                "    lb1.id = lb2.id");

        // Map.of rejects a null includeRightBorder with NullPointerException before the statement
        // runs.
        return jdbcTemplate.update(sql, new MapSqlParameterSource(Map.of(
                        "clusterId", clusterId,
                        "includeRightBorder", includeRightBorder)));
    }

    /**
     * Reads the cluster's backups in [leftIncludeBorder, rightBorder), or from leftIncludeBorder
     * onward when rightBorder is null, oldest first. Each row carries the repository type and
     * storage paths of the backup's repository config. It covers the same time range as
     * deleteWithExcludeRightBorder, but the extra repository join can drop rows.
     */
    @Override
    public Collection<LogicalBackupWithRepoPathEntity> getWithExcludeRightBorder(int clusterId,
                                                                                 LocalDateTime leftIncludeBorder,
                                                                                 LocalDateTime rightBorder) {
        try {
            // The repository config is inner-joined and must belong to the same cluster
            // (lbrc.cluster_id = c.id), so a backup whose config points at a repository without
            // that match is left out. Storage tables are left-joined, so a path column is null
            // when the repository has no storage row of that kind. Each path gets its own alias
            // because all three source columns are named path.
            val sql = replace(substitutionMap, format("SELECT\n" +
                    "   lb.id, lb.logical_backup_config_id, lb.action_id, lb.cluster_id, lb.name, lb.repo_path,\n" +
                    "   lbrc.repo_type, cifs.path as cifs_path, posix.path as posix_path, s3.path as s3_path,\n" +
                    "   lb.plugin_config\n" +
                    "FROM\n" +
                    "    ${cluster} as c\n" +
                    "INNER JOIN\n" +
                    "    ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_repository_config} as lbrc ON lbrc.id = lbc.logical_backup_repository_config_id AND lbrc.cluster_id = c.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_cifs_storage_config} as cifs ON cifs.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_posix_storage_config} as posix ON posix.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_s3_storage_config} as s3 ON s3.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_data_domain_storage_config} as dds ON dds.logical_backup_repository_config_id = lbrc.id\n" +
                    "WHERE\n" +
                    "    c.id = :clusterId\n" +
                    "    AND lb.start_time >= :leftIncludeBorder\n" +
                    "    %s\n" +
                    "ORDER BY lb.start_time ASC", (rightBorder != null ? "AND lb.start_time < :rightBorder " : "")));

            // rightBorder is bound only when its clause was formatted into the SQL, as in
            // deleteWithExcludeRightBorder.
            val paramMap = new HashMap<String, Object>() {{
                put("clusterId", clusterId);
                put("leftIncludeBorder", leftIncludeBorder);
            }};
            if (rightBorder != null) {
                paramMap.put("rightBorder", rightBorder);
            }

            // Rows come back in start_time order, and a range with no matching backups gives an
            // empty list.
            return jdbcTemplate.query(sql, new MapSqlParameterSource(paramMap),
                    new LogicalBackupWithRepoPathRowMapper());
        } catch (EmptyResultDataAccessException ex) {
            return Collections.emptyList();
        }
    }

    /**
     * Same columns and joins as getWithExcludeRightBorder, limited to backups started at or before
     * includeRightBorder, oldest first. It uses the same inclusive border as
     * deleteBeforeWithIncludeBorder.
     */
    @Override
    public Collection<LogicalBackupWithRepoPathEntity> getBeforeWithIncludeBorder(int clusterId,
                                                                                  LocalDateTime includeRightBorder) {
        try {
            val sql = replace(substitutionMap, "SELECT\n" +
                    "    lb.id, lb.logical_backup_config_id, lb.action_id, lb.cluster_id, lb.name, lb.repo_path,\n" +
                    "    lbrc.repo_type, cifs.path as cifs_path, posix.path as posix_path, s3.path as s3_path,\n" +
                    "    lb.plugin_config\n" +
                    "FROM\n" +
                    "    ${cluster} as c\n" +
                    "INNER JOIN\n" +
                    "    ${logical_cluster_config} as lcc ON lcc.cluster_id = c.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_config} as lbc ON lbc.id = lcc.logical_backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup} as lb ON lb.logical_backup_config_id = lbc.id\n" +
                    "INNER JOIN\n" +
                    "    ${logical_backup_repository_config} as lbrc ON lbrc.id = lbc.logical_backup_repository_config_id AND lbrc.cluster_id = c.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_cifs_storage_config} as cifs ON cifs.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_posix_storage_config} as posix ON posix.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_s3_storage_config} as s3 ON s3.logical_backup_repository_config_id = lbrc.id\n" +
                    "LEFT JOIN\n" +
                    "    ${logical_data_domain_storage_config} as dds ON dds.logical_backup_repository_config_id = lbrc.id\n" +
                    "WHERE\n" +
                    "    c.id = :clusterId\n" +
                    "    AND lb.start_time <= :includeRightBorder\n" +
                    "ORDER BY\n" +
                    "    lb.start_time ASC");

            // Both parameters are always present, so a fixed Map is enough; Map.of makes a null
            // includeRightBorder throw NullPointerException.
            return jdbcTemplate.query(sql, new MapSqlParameterSource(Map.of(
                            "clusterId", clusterId,
                            "includeRightBorder", includeRightBorder)),
                    new LogicalBackupWithRepoPathRowMapper());
        } catch (EmptyResultDataAccessException ex) {
            return Collections.emptyList();
        }
    }

    /**
     * True when the cluster has at least one backup with status done. It checks
     * logical_backup.cluster_id directly instead of the config joins used by the range queries.
     */
    @Override
    public boolean isExistDone(int clusterId) {
        // The 'done' literal is compared without the status cast used in other methods, so
        // PostgreSQL resolves it against the status column's type.
        val sql = replace(substitutionMap, "SELECT exists(SELECT 1 FROM ${logical_backup} WHERE status = " +
                "'done' AND cluster_id = :clusterId)");
        return requireNonNull(jdbcTemplate.queryForObject(sql, Map.of("clusterId", clusterId),
                Boolean.class));
    }

    /**
     * Removes every backup whose cluster_id column matches, whatever its config links or status.
     */
    @Override
    public void deleteByClusterId(int clusterId) {
        val sql = replace(substitutionMap, "DELETE FROM ${logical_backup} WHERE cluster_id = :clusterId");
        // The affected-row count is neither read nor checked, so no match is not an error here.
        jdbcTemplate.update(sql, Map.of("clusterId", clusterId));
        // This line is logged even when no row was deleted.
        log.info("Logical backups deleted successfully by clusterId: {}", clusterId);
    }
}
