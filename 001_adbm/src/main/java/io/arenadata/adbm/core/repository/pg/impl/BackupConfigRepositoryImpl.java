/*
 * Reads and writes backup configuration rows in PostgreSQL through Spring's
 * NamedParameterJdbcTemplate. Each SQL text carries ${...} placeholders, which replace() fills
 * from a map built once in the constructor: table names become schema-qualified and the ::type
 * keys become casts to the schema's enum types. Reads turn rows into entities with
 * BackupConfigurationRowMapper or ClusterConfigExtendedRowMapper. Writes bind the entity's
 * properties plus a few derived values. Per cluster, create assigns increasing version numbers,
 * and the cluster table's backup_config_id column marks the current config, which the last-config
 * lookup, cleanup and getAllClusterConfigs all depend on.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.BackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupConfigurationRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.ClusterConfigExtendedRowMapper;
import io.vertx.core.json.Json;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.EmptySqlParameterSource;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

import static io.arenadata.adbm.core.utils.PgUtil.castToPgType;
import static io.arenadata.adbm.core.utils.PgUtil.getIntegerResultExtractor;
import static io.arenadata.adbm.core.utils.PgUtil.pgFullName;
import static io.arenadata.adbm.core.utils.StringSubstitutorUtil.replace;
import static io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource.fromBeanAndMap;
import static java.util.Optional.empty;
import static java.util.Optional.ofNullable;

/**
 * Spring repository bean whose only state is the template and the placeholder map, both assigned
 * once in the constructor and never changed afterwards.
 */
@Slf4j
@Repository
public class BackupConfigRepositoryImpl implements BackupConfigRepository {

    /**
     * Resolves named markers such as :id and :clusterId from a Map or SqlParameterSource, so no
     * query here builds values into the SQL text by hand.
     */
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Placeholder name to SQL fragment. For example, ${backup_config} becomes pgFullName(schema,
     * "backup_config"), and ${::archive_mode} becomes castToPgType(schema, "archive_mode"). A
     * placeholder used in SQL but missing from this map is not filled from here.
     */
    private final Map<String, String> substitutionMap;

    /**
     * The schema is read once at construction, so every query of this instance targets that
     * schema. Map.entry and Map.ofEntries reject null values and duplicate keys with an exception,
     * so a bad helper result fails when the bean is created, not later at query time.
     */
    public BackupConfigRepositoryImpl(PgProperties pgProperties,
                                      NamedParameterJdbcTemplate namedParameterJdbcTemplate) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        String schema = pgProperties.getSchema();
        this.substitutionMap = Map.ofEntries(
                Map.entry("backup_config", pgFullName(schema, "backup_config")),
                Map.entry("backup_config_storage", pgFullName(schema, "backup_config_storage")),
                Map.entry("cluster", pgFullName(schema, "cluster")),
                Map.entry("cluster_group_map", pgFullName(schema, "cluster_group_map")),
                Map.entry("restore_point", pgFullName(schema, "restore_point")),
                Map.entry("backup", pgFullName(schema, "backup")),
                Map.entry("::backup_config_status", castToPgType(schema, "backup_config_status")),
                Map.entry("::buffer_size", castToPgType(schema, "buffer_size")),
                Map.entry("::buffer_size_unit", castToPgType(schema, "buffer_size_unit")),
                Map.entry("::compress_type", castToPgType(schema, "compress_type")),
                Map.entry("::log_level", castToPgType(schema, "log_level")),
                Map.entry("::fast_start", castToPgType(schema, "fast_start")),
                Map.entry("::bundle_size_unit", castToPgType(schema, "bundle_size_unit")),
                Map.entry("::bundle_limit_unit", castToPgType(schema, "bundle_limit_unit")),
                Map.entry("::archive_mode", castToPgType(schema, "archive_mode"))
        );
    }

    /**
     * Loads one config by primary key. When no row matches, queryForObject throws
     * EmptyResultDataAccessException, which is turned into an empty Optional. Any other data
     * access error, including more than one row, propagates to the caller.
     */
    @Override
    public Optional<BackupConfigEntity> get(int id) {
        try {
            String query = replace(substitutionMap,
                    "SELECT\n" +
                            "    id, buffer_size, buffer_size_unit, compress_type, compress_level, db_timeout,\n" +
                            "    protocol_timeout, io_timeout, job_timeout, process_max, stanza_name,\n" +
                            "    full_num, diff_num, total_num,\n" +
                            "    console_log_level,\n" +
                            "    file_log_level, log_path, fast_start, username, timeline_id, bundle_size,\n" +
                            "    bundle_size_unit, bundle_limit, bundle_limit_unit, use_block_incremental_backup, status,\n" +
                            "    metadata, primary_count, tmp_dir, tmp_port_base, tmp_process_max,\n" +
                            "    archive_command, archive_timeout, exclude_path,\n" +
                            "    action_id, cluster_id, version, repo_hash, create_time, archive_mode, use_checksums\n" +
                            "FROM\n" +
                            "    ${backup_config}\n" +
                            "WHERE\n" +
                            "    id = :id"
            );
            // ofNullable also covers a row mapper that returns null for the matched row.
            return ofNullable(jdbcTemplate.queryForObject(query, Map.of("id", id), new BackupConfigurationRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return empty();
        }
    }

    /**
     * Returns the config that the cluster row points to through backup_config_id, but only while
     * that config's status is 'applied'. A cluster with no pointer, a missing cluster, or a
     * current config in another status all give an empty Optional.
     */
    @Override
    public Optional<BackupConfigEntity> getLastBackupConfig(int clusterId) {
        try {
            String query = replace(substitutionMap,
                    "select\n" +
                        "    bc.id, bc.buffer_size, bc.buffer_size_unit, bc.compress_type,\n" +
                        "    bc.compress_level, bc.db_timeout, bc.protocol_timeout,\n" +
                        "    bc.io_timeout, bc.job_timeout, bc.process_max, bc.stanza_name,\n" +
                        "    bc.full_num, bc.diff_num, bc.total_num,\n" +
                        "    bc.console_log_level, bc.file_log_level, bc.log_path, bc.fast_start, bc.username, bc.timeline_id,\n" +
                        "    bc.bundle_size, bc.bundle_size_unit, bc.bundle_limit, bc.bundle_limit_unit, bc.use_block_incremental_backup, bc.status,\n" +
                        "    bc.metadata, bc.primary_count, bc.tmp_dir, bc.tmp_port_base, bc.tmp_process_max,\n" +
                        "    bc.archive_command, bc.archive_timeout, bc.exclude_path,\n" +
                        "    bc.action_id, bc.cluster_id, bc.version, bc.repo_hash, bc.create_time, bc.archive_mode,\n" +
                        "    bc.use_checksums\n" +
                        "from\n" +
                        "    ${cluster} as c\n" +
                        "inner join\n" +
                        "    ${backup_config} as bc ON bc.id = c.backup_config_id\n" +
                        "where\n" +
                        "    c.id = :clusterId\n" +
                        "    and bc.status = 'applied'${::backup_config_status}");
            return ofNullable(jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId), new BackupConfigurationRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return empty();
        }
    }

    /**
     * Inserts a new config and returns its generated id. The maxVersion CTE gives the next version
     * for the cluster within the same statement: with no rows for the cluster, max(version) is
     * NULL and PostgreSQL's greatest skips NULLs, so 0 + 1 = 1; with versions 1..3 present, the
     * new row gets 4. The client-side version is ignored, because the select list reads version
     * from the CTE.
     */
    @Override
    public int create(BackupConfigEntity backupConfig) {
        String query = replace(substitutionMap,
                "with maxVersion as (\n" +
                    "    select\n" +
                    "        greatest(max(version), 0) + 1 as version\n" +
                    "    from\n" +
                    "        ${backup_config}\n" +
                    "    where\n" +
                    "        cluster_id = :clusterId\n" +
                    ")\n"+
                "INSERT INTO ${backup_config} (\n" +
                    "    buffer_size,\n" +
                    "    buffer_size_unit,\n" +
                    "    compress_type,\n" +
                    "    compress_level,\n" +
                    "    db_timeout,\n" +
                    "    protocol_timeout,\n" +
                    "    io_timeout,\n" +
                    "    job_timeout,\n" +
                    "    process_max,\n" +
                    "    stanza_name,\n" +
                    "    full_num,\n" +
                    "    diff_num,\n" +
                    "    total_num,\n" +
                    "    console_log_level,\n" +
                    "    file_log_level,\n" +
                    "    log_path,\n" +
                    "    fast_start,\n" +
                    "    username,\n" +
                    "    create_time,\n" +
                    "    timeline_id,\n" +
                    "    bundle_size,\n" +
                    "    bundle_size_unit,\n" +
                    "    bundle_limit,\n" +
                    "    bundle_limit_unit,\n" +
                    "    use_block_incremental_backup,\n" +
                    "    status,\n" +
                    "    metadata,\n" +
                    "    tmp_dir,\n" +
                    "    tmp_port_base,\n" +
                    "    tmp_process_max,\n" +
                    "    archive_command,\n" +
                    "    archive_timeout,\n" +
                    "    exclude_path,\n" +
                    "    action_id,\n" +
                    "    cluster_id,\n" +
                    "    version,\n" +
                    "    repo_hash,\n" +
                    "    archive_mode,\n" +
                    "    use_checksums\n" +
                    ")\n" +
                    "select\n" +
                    "    :buffer_size ${::buffer_size},\n" +
                    "    :bufferSizeUnit ${::buffer_size_unit},\n" +
                    "    :compressType ${::compress_type},\n" +
                    "    :compressLevel,\n" +
                    "    :dbTimeout,\n" +
                    "    :protocolTimeout,\n" +
                    "    :ioTimeout,\n" +
                    "    :jobTimeout,\n" +
                    "    :processMax,\n" +
                    "    :stanzaName,\n" +
                    "    :fullNum,\n" +
                    "    :diffNum,\n" +
                    "    :totalNum,\n" +
                    "    :consoleLogLevel ${::log_level},\n" +
                    "    :fileLogLevel ${::log_level},\n" +
                    "    :logPath,\n" +
                    "    :fastStart ${::fast_start},\n" +
                    "    :username,\n" +
                    "    :create_time,\n" +
                    "    :timelineId,\n" +
                    "    :bundleSize,\n" +
                    "    :bundleSizeUnit ${::bundle_size_unit},\n" +
                    "    :bundleLimit,\n" +
                    "    :bundleLimitUnit ${::bundle_limit_unit},\n" +
                    "    :useBlockIncrementalBackup,\n" +
                    "    :status ${::backup_config_status},\n" +
                    "    :clusterTopology::jsonb,\n" +
                    "    :tmpDir,\n" +
                    "    :tmpPortBase,\n" +
                    "    :tmpProcessMax,\n" +
                    "    :archiveCommand,\n" +
                    "    :archiveTimeout,\n" +
                    "    :excludePath,\n" +
                    "    :actionId,\n" +
                    "    :clusterId,\n" +
                    "    version,\n" +
                    "    :repoHash,\n" +
                    "    :archiveMode ${::archive_mode},\n" +
                    "    :useChecksums\n" +
                "from\n" +
                "    maxVersion\n" +
                "RETURNING id"
        );

        // The extra map supplies the three snake_case or derived markers. buffer_size is sent as
        // text and cast to the buffer_size type, create_time is the current UTC wall-clock time
        // taken on the application side, and clusterTopology is JSON-encoded and then cast to
        // jsonb into the metadata column. The camelCase markers must resolve from the entity's own
        // properties.
        SqlParameterSource parameters = fromBeanAndMap(backupConfig, Map.of(
                "buffer_size", String.valueOf(backupConfig.getBufferSize()),
                "create_time", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                "clusterTopology", Json.encode(backupConfig.getClusterTopology())
        ));
        // The SQL ends in RETURNING id, so the extractor reads the new key from the result set. A
        // null here means no id came back, and that is reported as an exception rather than
        // returned as a value.
        Integer backupConfigId = jdbcTemplate.query(query, parameters, getIntegerResultExtractor());
        if (backupConfigId == null) {
            throw new IllegalStateException("Can not create backup config");
        }
        return backupConfigId;
    }

    /**
     * Overwrites every editable column of the row with the given id, then returns that same id
     * taken from the entity. action_id, cluster_id, version and primary_count are left unchanged.
     * create_time is reset to the current UTC time on every update, so after an update it reflects
     * the last write. Zero matched rows raises IllegalStateException.
     */
    @Override
    public int update(BackupConfigEntity backupConfig) {
        String query = replace(substitutionMap,
                "UPDATE\n" +
                    "    ${backup_config}\n" +
                    "SET\n" +
                    "    buffer_size = :buffer_size ${::buffer_size},\n" +
                    "    buffer_size_unit = :bufferSizeUnit ${::buffer_size_unit},\n" +
                    "    compress_type = :compressType ${::compress_type},\n" +
                    "    compress_level = :compressLevel,\n" +
                    "    db_timeout = :dbTimeout,\n" +
                    "    protocol_timeout = :protocolTimeout,\n" +
                    "    io_timeout = :ioTimeout,\n" +
                    "    job_timeout = :jobTimeout,\n" +
                    "    process_max = :processMax,\n" +
                    "    stanza_name = :stanzaName,\n" +
                    "    full_num = :fullNum,\n" +
                    "    diff_num = :diffNum,\n" +
                    "    total_num = :totalNum,\n" +
                    "    console_log_level = :consoleLogLevel ${::log_level},\n" +
                    "    file_log_level = :fileLogLevel ${::log_level},\n" +
                    "    log_path = :logPath,\n" +
                    "    fast_start = :fastStart ${::fast_start},\n" +
                    "    username = :username,\n" +
                    "    create_time = :create_time,\n" +
                    "    timeline_id = :timelineId,\n" +
                    "    bundle_size = :bundleSize,\n" +
                    "    bundle_size_unit = :bundleSizeUnit ${::bundle_size_unit},\n" +
                    "    bundle_limit = :bundleLimit,\n" +
                    "    bundle_limit_unit = :bundleLimitUnit ${::bundle_limit_unit},\n" +
                    "    use_block_incremental_backup = :useBlockIncrementalBackup,\n" +
                    "    status = :status ${::backup_config_status},\n" +
                    "    metadata = :clusterTopology::jsonb,\n" +
                    "    tmp_dir = :tmpDir,\n" +
                    "    tmp_port_base = :tmpPortBase,\n" +
                    "    tmp_process_max = :tmpProcessMax,\n" +
                    "    archive_command = :archiveCommand,\n" +
                    "    archive_timeout = :archiveTimeout,\n" +
                    "    exclude_path = :excludePath,\n" +
                    "    repo_hash = :repoHash,\n" +
                    "    archive_mode = :archiveMode ${::archive_mode},\n" +
                    "    use_checksums = :useChecksums\n" +
                "WHERE id = :id"
        );

        SqlParameterSource parameters = fromBeanAndMap(backupConfig, Map.of(
                "buffer_size", String.valueOf(backupConfig.getBufferSize()),
                "create_time", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                "clusterTopology", Json.encode(backupConfig.getClusterTopology())
        ));
        int result = jdbcTemplate.update(query, parameters);
        if (result == 0) {
            throw new IllegalStateException(String.format("Can not update backup config with backupConfigId = %d", backupConfig.getId()));
        }
        log.info("Updated backup config with id: {}", backupConfig.getId());
        return backupConfig.getId();
    }

    /**
     * Replaces only the metadata jsonb of one config with the JSON encoding of the topology. The
     * other columns stay as they are, and an id that matches no row throws.
     */
    @Override
    public void updateTopology(int backupConfigId, ClusterTopology clusterTopology) {
        String query = replace(substitutionMap,
                "UPDATE ${backup_config} SET metadata = :clusterTopology::jsonb WHERE id = :id");
        SqlParameterSource parameters = new MapSqlParameterSource(Map.of(
                "id", backupConfigId,
                "clusterTopology", Json.encode(clusterTopology)
        ));
        int result = jdbcTemplate.update(query, parameters);
        if (result == 0) {
            throw new IllegalStateException(
                    String.format("Can't update topology for backup config with backupConfigId = %d", backupConfigId)
            );
        }
        log.info("Updated topology for backup config with id: {}", backupConfigId);
    }

    /**
     * Unlike the other single-row writers, a missing id is only logged at error level, and the
     * caller gets no exception. The status is bound as its text value and cast to the
     * backup_config_status enum.
     */
    @Override
    public void updateStatus(int id, BackupConfigStatus status) {
        String query = replace(substitutionMap,
                "UPDATE ${backup_config} SET status = :status ${::backup_config_status} WHERE id = :id");
        int result = jdbcTemplate.update(query, Map.of("id", id, "status", status.getValue()));
        if (result == 0) {
            log.error("Backup config with id '{}' has not been updated with status '{}'",
                    id, status.name());
        }
    }

    /**
     * Deletes 'applied' configs that nothing refers to. Each LEFT JOIN plus IS NULL test keeps a
     * config only if it has no backup, no restore point and no cluster pointing at it as current,
     * and if its cluster_id has no cluster_group_map row. For example, an applied config with one
     * backup row has a non-null b.guid on every joined row, so its id never enters the IN list.
     * Configs in other statuses are never touched by this method.
     */
    @Override
    public void cleanup() {
        String query = replace(substitutionMap,
                "DELETE FROM\n" +
                    "    ${backup_config}\n" +
                    "WHERE\n" +
                    "    status = 'applied'${::backup_config_status}\n" +
                    "    AND id IN (\n" +
                    "        SELECT\n" +
                    "            bc.id\n" +
                    "        FROM\n" +
                    "            ${backup_config} as bc\n" +
                    "        LEFT JOIN\n" +
                    "            ${restore_point} as rp ON bc.id = rp.backup_config_id\n" +
                    "        LEFT JOIN\n" +
                    "            ${backup} as b ON bc.id = b.backup_config_id\n" +
                    "        LEFT JOIN\n" +
                    "            ${cluster} as c on bc.id = c.backup_config_id\n" +
                    "        LEFT JOIN\n" +
                    "            ${cluster_group_map} cgm on cgm.cluster_id = bc.cluster_id\n" +
                    "        WHERE\n" +
                    "            b.guid IS NULL AND rp.id IS NULL AND c.id IS NULL AND cgm.cluster_id is null\n" +
                    "    )\n" +
                "RETURNING id"
        );
        // RETURNING id streams back the deleted keys, and the lambda reads the first column of
        // each row.
        List<Integer> result = jdbcTemplate.query(query, EmptySqlParameterSource.INSTANCE, (rs, i) -> rs.getInt(1));
        if (result.isEmpty()) {
            log.info("There are no backup configs to delete");
        } else {
            // The ids are passed as an array argument, so the log line lists every deleted id next
            // to the count.
            log.info("Total deleted backup configs is {} with ids: {}", result.size(), result.toArray());
        }
    }

    /**
     * Deletes exactly by key. Zero affected rows is treated as an error and throws, so deleting an
     * id that is already gone fails loudly.
     */
    @Override
    public void delete(int id) {
        String query = replace(substitutionMap,
                "DELETE FROM ${backup_config} WHERE id = :id");
        int result = jdbcTemplate.update(query, Map.of("id", id));
        if (0 == result) {
            throw new IllegalStateException(String.format("Error in deleting backup config with id [%s]", id));
        } else {
            log.info("Backup config deleted successfully by id: {}", id);
        }
    }

    @Override
    public void deleteDraftsKeepingLastNRecords(int clusterId, int recordCount) {
        // Only drafts of the given cluster are deleted. Its create_time newest drafts, up to :limit
        // of them, are kept and every other draft of the cluster goes. A limit of 0 empties the
        // subquery, so NOT IN is true for every draft and all its drafts are removed. PostgreSQL
        // rejects a negative LIMIT.
        String query = replace(substitutionMap,
            "DELETE FROM ${backup_config}\n" +
            "WHERE\n" +
            "   id not in (\n" +
            "       SELECT\n" +
            "          id\n" +
            "       FROM\n" +
            "          ${backup_config}\n" +
            "       WHERE\n" +
            "          cluster_id = :id AND status = 'draft'\n" +
            "       ORDER BY\n" +
            "          create_time desc\n" +
            "       LIMIT :limit\n" +
            "   ) AND cluster_id = :id AND status = 'draft'"
        );
        // Both :id markers bind the same cluster id. The affected row count is only logged at
        // debug level, and deleting nothing is not an error.
        int result = jdbcTemplate.update(query, Map.of("id", clusterId, "limit", recordCount));
        log.debug("Removed {} stale backup configs in status draft.", result);
    }

    /**
     * Removes every config of the cluster with a version strictly above the given one, whatever
     * its status, including applied rows. For example, with version 3 and rows at versions 1 to 5,
     * rows 4 and 5 go. Zero deletions is just logged at debug level.
     */
    @Override
    public void deleteVersionsGt(int clusterId, int version) {
        String query = replace(substitutionMap,
            "delete from ${backup_config}\n" +
            "where\n" +
            "    cluster_id = :clusterId\n" +
            "    and version > :version\n"
        );
        int result = jdbcTemplate.update(query, Map.of("version", version, "clusterId", clusterId));
        log.debug("Removed {} backup configs for cluster {} with version greater than {}.", result, clusterId, version);
    }

    /**
     * For each distinct repo_hash among the cluster's applied configs, the inner query keeps the
     * row with the highest id, not the highest version. The outer join then fetches that row's
     * full columns. For example, applied ids 4 and 6 with hash A and 5 with hash B return rows 6
     * and 5. GROUP BY puts all NULL repo_hash rows into one group, and there is no ORDER BY, so
     * the result order is unspecified.
     */
    @Override
    public Collection<BackupConfigEntity> getLatestActual(int clusterId) {
        String query = replace(substitutionMap,
                "select abc.id, abc.buffer_size, abc.buffer_size_unit, abc.compress_type,\n" +
                    "       abc.compress_level, abc.db_timeout, abc.protocol_timeout,\n" +
                    "       abc.io_timeout, abc.job_timeout, abc.process_max, abc.stanza_name,\n" +
                    "       abc.full_num, abc.diff_num, abc.total_num,\n" +
                    "       abc.console_log_level, abc.file_log_level,\n" +
                    "       abc.log_path, abc.fast_start, abc.username, abc.timeline_id,\n" +
                    "       abc.bundle_size, abc.bundle_size_unit, abc.bundle_limit, abc.bundle_limit_unit,\n" +
                    "       abc.use_block_incremental_backup, abc.status, abc.metadata, abc.primary_count,\n" +
                    "       abc.tmp_dir, abc.tmp_port_base, abc.tmp_process_max,\n" +
                    "       abc.archive_command, abc.archive_timeout, abc.exclude_path,\n" +
                    "       abc.action_id, abc.cluster_id, abc.version, abc.repo_hash, abc.create_time,\n" +
                    "       abc.archive_mode, abc.use_checksums\n" +
                    "from\n" +
                    "    ${backup_config} as abc\n" +
                    "inner join (\n" +
                    "    select\n" +
                    "        max(bc.id) backup_config_id, bc.repo_hash\n" +
                    "    from\n" +
                    "        ${backup_config} bc\n" +
                    "    where\n" +
                    "        bc.cluster_id = :clusterId\n" +
                    "        and bc.status = 'applied'${::backup_config_status}\n" +
                    "    group by\n" +
                    "        bc.repo_hash\n" +
                    ") lbc ON lbc.backup_config_id = abc.id"
        );
        return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new BackupConfigurationRowMapper());
    }

    /**
     * Collects the distinct timeline ids across all applied configs of the cluster, with no
     * per-repo_hash narrowing. getInt yields 0 for a NULL timeline_id, so a NULL and a real 0 are
     * indistinguishable in the result.
     */
    @Override
    public Collection<Integer> getLatestActualTimelineIds(int clusterId) {
        String query = replace(substitutionMap,
                "SELECT\n" +
                    "    distinct bc.timeline_id\n" +
                    "FROM\n" +
                    "    ${backup_config} as bc\n" +
                    "WHERE\n" +
                    "    bc.cluster_id = :clusterId\n" +
                    "    AND bc.status = 'applied'${::backup_config_status}"
        );
        return jdbcTemplate.query(query, Map.of("clusterId", clusterId),
                (rs, rowNum) -> rs.getInt(1));
    }

    /**
     * Returns early on an empty input, because NamedParameterJdbcTemplate would expand an empty
     * collection into IN (), which is not valid SQL. Otherwise it expands :ids into one marker per
     * element. Ids with no row are simply absent, and the result order does not follow the input
     * order.
     */
    @Override
    public Collection<BackupConfigEntity> getAll(Collection<Integer> ids) {
        if (ids.isEmpty()) {
            return List.of();
        }

        return jdbcTemplate.query(replace(substitutionMap,
                "SELECT\n" +
                        "    id, buffer_size, buffer_size_unit, compress_type, compress_level, db_timeout,\n" +
                        "    protocol_timeout, io_timeout, job_timeout, process_max, stanza_name,\n" +
                        "    full_num, diff_num, total_num,\n" +
                        "    console_log_level, file_log_level, log_path, fast_start, username,\n" +
                        "    timeline_id, bundle_size, bundle_size_unit, bundle_limit, bundle_limit_unit, use_block_incremental_backup, status,\n" +
                        "    metadata, primary_count, tmp_dir, tmp_port_base, tmp_process_max,\n" +
                        "    archive_command, archive_timeout, exclude_path,\n" +
                        "    action_id, cluster_id, version, repo_hash, create_time, archive_mode,\n" +
                        "    use_checksums\n" +
                        "FROM\n" +
                        "    ${backup_config}\n" +
                        "WHERE\n" +
                        "    id IN (:ids)"), Map.of("ids", ids), new BackupConfigurationRowMapper());
    }

    /**
     * Picks the config of the cluster with the highest version of any status, so the id may belong
     * to a draft rather than the applied config. A cluster with no configs gives an empty
     * Optional.
     */
    @Override
    public Optional<Integer> getLatestBackupConfigId(int clusterId) {
        try {
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                    replace(substitutionMap,
                            "SELECT\n" +
                                    "    cc.id\n" +
                                    "FROM\n" +
                                    "    ${backup_config} as cc\n" +
                                    "WHERE\n" +
                                    "    cc.cluster_id = :clusterId\n" +
                                    "ORDER BY\n" +
                                    "    cc.version DESC\n" +
                                    "LIMIT 1"
                    ),
                    Map.of("clusterId", clusterId),
                    Integer.class));
        } catch (EmptyResultDataAccessException e) {
            return empty();
        }
    }

    /**
     * Lists every config of the cluster with summary columns only. is_current is true when the
     * cluster row with the same id has backup_config_id equal to that config's id, and false when
     * the LEFT JOIN finds no such cluster row. There is no ORDER BY, so callers needing version
     * order must sort the result themselves.
     */
    @Override
    public Collection<ClusterConfigExtendedEntity> getAllClusterConfigs(int clusterId) {
        String query = replace(substitutionMap,
            "SELECT\n" +
                    "    bc.cluster_id, bc.id as backup_config_id, bc.version, bc.username, bc.create_time,\n" +
                    "    CASE WHEN c.backup_config_id IS NULL THEN false ELSE true END AS is_current,\n" +
                    "    bc.status\n" +
                    "FROM\n" +
                    "    ${backup_config} as bc\n" +
                    "LEFT JOIN\n" +
                    "    ${cluster} as c ON bc.cluster_id = c.id AND c.backup_config_id = bc.id\n" +
                    "WHERE\n" +
                    "    bc.cluster_id = :clusterId"
        );
        return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new ClusterConfigExtendedRowMapper());
    }
}
