/*
 * Stores and reads logical backup configuration rows in PostgreSQL through named-parameter SQL.
 * Each SQL text is written with ${...} placeholders that StringSubstitutorUtil fills from a map
 * built once in the constructor from the configured schema, so table names and the
 * compression-type cast follow that schema. Inserts return the generated id, a single-row read
 * wraps a missing row in an empty Optional, and the two deletes either require a hit or log what
 * they removed. A config is tied to a cluster either through the cluster link table or through its
 * repository config, depending on the query.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigShortEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupConfigRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.LogicalBackupConfigShortRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;

import java.util.Collection;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;
import org.springframework.util.StringUtils;

@Slf4j
@Repository
public class LogicalBackupConfigRepositoryImpl implements LogicalBackupConfigRepository {
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Maps placeholder keys to names built from the configured schema; the key starting with ::
     * maps to a type cast that is appended right after a bound value. Map.ofEntries makes it
     * immutable, and every query in the class reads it.
     */
    private final Map<String, String> substitutionMap;

    public LogicalBackupConfigRepositoryImpl(PgProperties pgProperties, NamedParameterJdbcTemplate jdbcTemplate) {
        this.jdbcTemplate = jdbcTemplate;
        // The schema is read once here, so later changes to PgProperties do not reach the prepared
        // substitution map.
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.ofEntries(
                Map.entry("logical_backup_config", PgUtil.pgFullName(schema, "logical_backup_config")),
                Map.entry("logical_cluster_config", PgUtil.pgFullName(schema, "logical_cluster_config")),
                Map.entry("logical_backup_repository_config", PgUtil.pgFullName(schema, "logical_backup_repository_config")),
                Map.entry("cluster", PgUtil.pgFullName(schema, "cluster")),
                Map.entry("logical_backup", PgUtil.pgFullName(schema, "logical_backup")),
                Map.entry("::logical_backup_compression_type", PgUtil.castToPgType(schema, "logical_backup_compression_type"))
        );
    }

    @Override
    public int create(LogicalBackupConfigEntity entity) {
        // The compression_type column and its value are added together only when the entity has a
        // compression type, which keeps the column list and the value list the same length and
        // order; when it is null the column is left out and the database decides the stored value.
        // Each :name must resolve to an entity property or a key in paramMap below.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "INSERT INTO ${logical_backup_config} ( logical_backup_repository_config_id, " +
                        "is_data_only, is_debug, exclude_schema, exclude_table, exclude_schema_file, " +
                        "exclude_table_file, include_schema, include_table, include_schema_file, include_table_file, " +
                        "is_incremental, is_without_globals, compression_level, " + (entity.getCompressionType() != null ? " compression_type, " : " ") +
                        "copy_queue_size, jobs, is_leaf_partition_data, is_metadata_only, " +
                        "is_no_compression, is_no_inherits, is_no_history, plugin_config, " +
                        "is_single_data_file, is_with_stats, is_multi_format_backups, is_verbose, is_quiet ) " +
                        "VALUES (:repoConfigId, :isDataOnly, :isDebug, :excludeSchema, :excludeTable, :excludeSchemaFile, " +
                        ":excludeTableFile, :includeSchema, :includeTable, :includeSchemaFile, :includeTableFile, " +
                        ":isIncremental, :isWithoutGlobals, :compressionLevel, " + (entity.getCompressionType() != null ? ":compressionType ${::logical_backup_compression_type}, " : " ") +
                        ":copyQueueSize, :jobs, :isLeafPartitionData, :isMetadataOnly, " +
                        ":isNoCompression, :isNoInherits, :isNoHistory, :pluginConfig, " +
                        ":isSingleDataFile, :isWithStats, :isMultiFormatBackups,:isVerbose,:isQuiet) RETURNING id");
        // The list fields are passed as String arrays so they can be bound as PostgreSQL array
        // parameters; fromBeanAndMap combines these entries with the entity's own properties.
        Map<String, Object> paramMap = new HashMap<>() {{
            put("excludeSchema", StringUtils.toStringArray(entity.getExcludeSchema()));
            put("excludeTable", StringUtils.toStringArray(entity.getExcludeTable()));
            put("includeSchema", StringUtils.toStringArray(entity.getIncludeSchema()));
            put("includeTable", StringUtils.toStringArray(entity.getIncludeTable()));
        }};
        // Bound as the string form of the type's value and then cast by the
        // ${::logical_backup_compression_type} placeholder; it is skipped when null to match the
        // query text built above.
        if (entity.getCompressionType() != null) {
            paramMap.put("compressionType", String.valueOf(entity.getCompressionType().getValue()));
        }
        SqlParameterSource parameters = BeanPropertySqlParameterSource.fromBeanAndMap(entity, paramMap);
        // RETURNING id makes the insert produce a result set, so query with an integer extractor
        // reads the new id; a null means no id came back and the insert is treated as failed.
        val backupConfigId = jdbcTemplate.query(query, parameters, PgUtil.getIntegerResultExtractor());
        if (backupConfigId == null) {
            throw new IllegalStateException("Could not create logical backup");
        }

        return backupConfigId;
    }

    @Override
    public void delete(int id) {
        val query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${logical_backup_config} WHERE id = :id");
        // Zero affected rows means no config had this id, which is reported as an exception rather
        // than ignored.
        if (0 == jdbcTemplate.update(query, Map.of("id", id))) {
            throw new IllegalStateException(String.format("Error in deleting logical backup config with id [%d]", id));
        } else {
            log.info("Logical backup config deleted successfully by id: {}", id);
        }
    }

    @Override
    public Optional<LogicalBackupConfigEntity> get(int id) {
        // queryForObject throws EmptyResultDataAccessException when no row matches; only that case
        // becomes an empty Optional, and other data access errors propagate to the caller.
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT id, logical_backup_repository_config_id, is_data_only, is_debug, " +
                            "exclude_schema, exclude_table, exclude_schema_file, exclude_table_file, " +
                            "include_schema, include_table, include_schema_file, include_table_file, is_incremental, " +
                            "is_without_globals, compression_level, compression_type, copy_queue_size, jobs, is_leaf_partition_data, " +
                            "is_metadata_only, is_no_compression, is_no_inherits, is_no_history, plugin_config, is_single_data_file, " +
                            "is_with_stats, is_multi_format_backups, is_verbose, is_quiet " +
                            "FROM ${logical_backup_config} WHERE id = :id");
            // Optional.ofNullable also covers a null returned by the row mapper.
            return Optional.ofNullable(
                    jdbcTemplate.queryForObject(query, Map.of("id", id), new LogicalBackupConfigRowMapper())
            );
        } catch (EmptyResultDataAccessException exp) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<LogicalBackupConfigShortEntity> getAll(int clusterId) {
        // Only configs linked to the cluster through logical_cluster_config are returned, mapped
        // to the short entity with fewer columns; without ORDER BY the row order is not fixed.
        val query = StringSubstitutorUtil.replace(substitutionMap, "SELECT lbc.id, lbc.logical_backup_repository_config_id, " +
                "lbc.exclude_schema, lbc.exclude_table, lbc.exclude_schema_file, " +
                "lbc.exclude_table_file, lbc.include_schema, lbc.include_table, lbc.include_schema_file, lbc.include_table_file, " +
                "lbc.compression_level, lbc.compression_type, lbc.copy_queue_size, lbc.jobs, lbc.plugin_config, lbc.is_verbose, lbc.is_quiet " +
                "FROM ${logical_backup_config} as lbc " +
                "INNER JOIN ${logical_cluster_config} as lcc ON lcc.logical_backup_config_id = lbc.id " +
                "WHERE lcc.cluster_id = :clusterId");
        return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new LogicalBackupConfigShortRowMapper());
    }

    @Override
    public boolean isExistByBackupRepoConfigId(int clusterId, int backupRepoConfigId) {
        // True when at least one backup config points at the given repository config and that
        // repository config belongs to the cluster; for example clusterId 3 with a repository
        // config 7 that belongs to cluster 5 gives false.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT exists(SELECT 1 FROM ${logical_backup_config} lbc " +
                        "INNER JOIN ${logical_backup_repository_config} lbrc ON lbrc.id = lbc.logical_backup_repository_config_id " +
                        "WHERE lbrc.cluster_id = :clusterId AND lbrc.id = :backupRepoConfigId)");
        // SELECT exists(...) yields exactly one boolean row, so requireNonNull only guards against
        // a null Boolean coming back.
        return Objects.requireNonNull(jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId, "backupRepoConfigId", backupRepoConfigId), Boolean.class));
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // The table is joined to itself in USING so the repository config join can filter by
        // cluster, and lbc.id = lbc2.id ties each deleted row to its matched copy. Here the
        // cluster comes from the repository config, not from logical_cluster_config as in getAll.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "DELETE FROM ${logical_backup_config} lbc " +
                        "USING ${logical_backup_config} lbc2 INNER JOIN ${logical_backup_repository_config} lbrc " +
                        "ON lbrc.id = lbc2.logical_backup_repository_config_id " +
                        "WHERE lbc.id = lbc2.id AND lbrc.cluster_id = :clusterId " +
                        "RETURNING lbc.id");
        // RETURNING lbc.id lets query collect the removed ids for the log; an empty list is a
        // normal outcome, not an error.
        val result = jdbcTemplate.query(query, Map.of("clusterId", clusterId), (rs, i) -> rs.getInt(1));
        if (result.isEmpty()) {
            log.info("There are no logical backup configs to delete");
        } else {
            log.info("Total deleted logical backup configs is {} with ids: {}", result.size(), result.toArray());
        }
    }
}
