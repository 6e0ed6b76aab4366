/*
 * Stores and reads backup records and their status history in a PostgreSQL schema chosen by
 * configuration, through Spring's NamedParameterJdbcTemplate. Each SQL text is written with ${...}
 * placeholders that the constructor-built substitutionMap turns into schema-qualified table names
 * and enum type casts; named parameters are bound afterwards from maps, bean properties or
 * combined sources. Most reads join each backup to its backup_config row and map rows through
 * dedicated row mappers, and single-row lookups turn "no row" into an empty Optional. Inserts
 * throw when no row is written, status and progress updates only log a miss, and range deletes log
 * how many rows were removed.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import static io.arenadata.adbm.core.utils.PgUtil.castToPgType;
import static io.arenadata.adbm.core.utils.PgUtil.pgFullName;
import static io.arenadata.adbm.core.utils.StringSubstitutorUtil.replace;

import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.repository.pg.BackupRepository;
import io.arenadata.adbm.core.repository.pg.dto.BackupHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ValidBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupExtendedRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupHistoryRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupInfoEntityRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.BackupRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.ClusterBackupRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.ExcludeIntervalSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.jdbc.core.namedparam.SqlParameterSource;
import org.springframework.stereotype.Repository;

/**
 * Holds no mutable state: both fields are set once in the constructor, and each method builds its
 * SQL text per call and runs a single statement on the template.
 */
@Slf4j
@Repository
public class BackupRepositoryImpl implements BackupRepository {

    // Substitution key for the column that exclude intervals are checked against
    private static final String EXCLUDE_INTERVAL_COLUMN = "exclude_interval_column";

    /**
     * Runs every statement; named parameters such as :clusterId are supplied per call as a map or
     * a parameter source.
     */
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Built once from the configured schema and never changed. Keys without "::" stand for table
     * names, keys starting with "::" stand for a cast to one of the schema's enum types, so a
     * fragment like 'done'${::backup_status} becomes a literal of the backup_status enum.
     */
    private final Map<String, String> substitutionMap;

    /**
     * All schema resolution happens here, so a schema change in PgProperties only takes effect for
     * a newly built repository.
     */
    public BackupRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        String schema = pgProperties.getSchema();
        // Map.of builds an immutable map and rejects null values, so construction fails if a
        // helper returns null for any entry.
        substitutionMap = Map.of(
            "backup", pgFullName(schema, "backup"),
            "backup_config", pgFullName(schema, "backup_config"),
            "action", pgFullName(schema, "action"),
            "cluster", pgFullName(schema, "cluster"),
            "restore_point", pgFullName(schema, "restore_point"),
            "backup_history", pgFullName(schema, "backup_history"),
            "::backup_status", castToPgType(schema, "backup_status"),
            "::backup_config_status", castToPgType(schema, "backup_config_status"),
            "::backup_type", castToPgType(pgProperties.getSchema(), "backup_type")
        );
    }

    @Override
    public Optional<BackupEntity> get(UUID id) {
        try {
            // Loads one backup by guid together with all columns of its backup_config; metadata is
            // exposed under the alias topology for BackupRowMapper.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "WHERE\n" +
                    "    b.guid = :id");
            // queryForObject throws EmptyResultDataAccessException when no row matches, which the
            // catch below turns into Optional.empty().
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query, Map.of("id", id), new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupInfoEntity> getBackupInfo(UUID id) {
        try {
            // Same lookup as get, plus an inner join to the action table that adds the action's
            // name as action_name; because the join is inner, a backup whose action_id has no
            // matching action row is reported as absent.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    a.name action_name, b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${action} as a ON a.id = b.action_id\n" +
                    "WHERE\n" +
                    "    b.guid = :id");
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                query,
                Map.of("id", id),
                new BackupInfoEntityRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupEntity> getLastSuccessfulBackup(int clusterId) {
        try {
            // Newest done backup of the cluster whose config shares the repo_hash of the cluster's
            // current config (cbc). Example: if the cluster switched to a config with another
            // repo_hash, backups taken under the old repo are skipped even if they finished later
            // than any backup in the new one. Rows are ordered by finish_time descending and only
            // the first is kept.
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(
                    replace(substitutionMap,
                        "SELECT\n" +
                            "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                            "    b.status, b.start_time, b.update_time, b.finish_time, b.metadata topology, b.action_id,\n" +
                            "    b.is_delta, b.progress, bc.*\n" +
                            "FROM\n" +
                            "    ${cluster} as c\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as cbc ON cbc.id = c.backup_config_id\n" +
                            "INNER JOIN\n" +
                            "    ${backup} as b ON b.cluster_id = c.id\n" +
                            "INNER JOIN\n" +
                            "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                            "WHERE\n" +
                            "    c.id = :clusterId\n" +
                            "    AND b.status = 'done'${::backup_status}\n" +
                            "    AND bc.repo_hash = cbc.repo_hash\n" +
                            "ORDER BY\n" +
                            "    b.finish_time DESC\n" +
                            "LIMIT 1"),
                    Map.of("clusterId", clusterId),
                    new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public void create(BackupDto backupDto) {
        // Inserts a new backup row; finish_time and progress are not listed, so they take the
        // column defaults until update, updateStatus or updateProgress fill them.
        String query = replace(substitutionMap,
            "INSERT INTO ${backup} (\n" +
                "    guid,\n" +
                "    cluster_id,\n" +
                "    name,\n" +
                "    backup_type,\n" +
                "    backup_config_id,\n" +
                "    status,\n" +
                "    start_time,\n" +
                "    update_time,\n" +
                "    metadata,\n" +
                "    action_id,\n" +
                "    is_delta\n" +
                ")\n" +
                "VALUES (\n" +
                "    :guid,\n" +
                "    :clusterId,\n" +
                "    :name,\n" +
                "    :type${::backup_type},\n" +
                "    :backupConfigId,\n" +
                "    :status ${::backup_status},\n" +
                "    :startTime,\n" +
                "    :updateTime,\n" +
                "    :topology::json,\n" +
                "    :actionId,\n" +
                "    :delta\n" +
                ")");
        // Named parameters are read by property name from backupDto (guid, clusterId, name, type,
        // backupConfigId, status, startTime, updateTime, topology, actionId, delta); topology is
        // cast to json in SQL.
        int result = jdbcTemplate.update(query,
            new BeanPropertySqlParameterSource(backupDto));
        // A zero-row insert is treated as a failure and the exception reaches the caller instead
        // of being logged.
        if (result == 0) {
            throw new IllegalStateException("Backup was not saved in postgres");
        }
    }

    @Override
    public void update(BackupEntity backup) {
        // Overwrites every stored column except guid and progress with the entity's values, so
        // stale fields in the entity replace newer database values.
        String query = replace(substitutionMap,
            "UPDATE ${backup}\n" +
                "SET\n" +
                "    cluster_id = :clusterId,\n" +
                "    name = :name,\n" +
                "    backup_type = :type ${::backup_type},\n" +
                "    backup_config_id = :backupConfigId,\n" +
                "    status = :status ${::backup_status},\n" +
                "    start_time = :startTime,\n" +
                "    update_time = :updateTime,\n" +
                "    finish_time = :finishTime,\n" +
                "    metadata = :topology ::json,\n" +
                "    action_id = :actionId,\n" +
                "    is_delta = :isDelta\n" +
                "WHERE\n" +
                "    guid = :guid");
        // The entity holds its config through a wrapper, so backupConfigId is supplied explicitly
        // from the wrapper's id in addition to the bean properties.
        int result = jdbcTemplate.update(query,
            BeanPropertySqlParameterSource.fromBeanAndMap(backup,
                Map.of("backupConfigId", backup.getBackupConfigWrapper().getId())));
        // Zero rows means no backup has this guid; unlike updateStatus this throws.
        if (result == 0) {
            throw new IllegalStateException("Backup was not saved in postgres");
        }
    }

    @Override
    public void updateProgress(UUID id, String backupProgress) {
        // Replaces the progress column only; the string is cast to json in SQL, so text that is
        // not valid JSON makes the statement fail.
        String query = replace(substitutionMap,
            "UPDATE ${backup}\n" +
                "SET\n" +
                "    progress = :progress ::json\n" +
                "WHERE\n" +
                "    guid = :guid");
        // Map.of rejects null values, so a null progress string throws before any SQL is sent.
        int result = jdbcTemplate.update(query, Map.of(
            "progress", backupProgress,
            "guid", id));
        // An unknown guid is only logged, so callers cannot tell that nothing was updated.
        if (result == 0) {
            log.error("Backup with id '{}' has not been updated with progress '{}'", id, backupProgress);
        }
    }

    @Override
    public void updateStatus(UUID id, BackupStatus status, Timestamp updateTime) {
        String query;
        // These four statuses are treated as final and also set finish_time; any other status
        // leaves finish_time as it is.
        if (status == BackupStatus.DONE || status == BackupStatus.INVALID
            || status == BackupStatus.STOPPED || status == BackupStatus.FAILED) {
            // coalesce keeps the first recorded finish time. Example: DONE at 10:00 sets
            // finish_time to 10:00; a later INVALID at 11:00 moves update_time to 11:00 but
            // finish_time stays 10:00.
            query = replace(substitutionMap,
                "UPDATE ${backup}\n" +
                    "SET\n" +
                    "    status = :status ${::backup_status},\n" +
                    "    update_time = :updateTime,\n" +
                    "    finish_time = coalesce(finish_time, :updateTime)\n" +
                    "WHERE\n" +
                    "    guid = :guid");
        } else {
            // Non-final statuses touch only status and update_time.
            query = replace(substitutionMap,
                "UPDATE ${backup} SET status = :status ${::backup_status}, update_time = :updateTime WHERE guid = :guid");
        }
        // The enum's getValue text is bound and cast to backup_status in SQL; Map.of requires
        // status and updateTime to be non-null.
        int result = jdbcTemplate.update(query,
            Map.of("status", status.getValue(),
                "updateTime", updateTime,
                "guid", id));
        if (result == 0) {
            log.error("Backup with id '{}' has not been updated with status '{}'", id, status.name());
        }
    }

    @Override
    public List<BackupEntity> getAllByClusterId(int clusterId) {
        // Returns backups of the cluster in every status, newest start_time first; an empty list
        // when the cluster has none.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                "    b.metadata topology, b.action_id,\n" +
                "    b.is_delta, b.progress, bc.*\n" +
                "FROM\n" +
                "    ${backup} as b\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "ORDER BY\n" +
                "    b.start_time DESC");
        return jdbcTemplate.query(query,
            Map.of("clusterId", clusterId),
            new BackupRowMapper());
    }

    @Override
    public Optional<BackupEntity> getLatestLegalBackup(int clusterId, BackupType backupType, int retentionCount) {
        try {
            // Numbers done backups of the given type for the cluster from newest to oldest
            // finish_time and returns the one numbered retentionCount. Example: with five done
            // full backups and retentionCount 3, the third newest is returned; with only two, or
            // with retentionCount 0 or below, no row matches and the result is empty. ROW_NUMBER
            // gives distinct numbers, so at most one row can have the requested rn.
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(
                    replace(substitutionMap,
                        "SELECT\n" +
                            "    s.*\n" +
                            "FROM (\n" +
                            "    SELECT\n" +
                            "        ROW_NUMBER() OVER (ORDER BY finish_time DESC) as rn, ab.*, bc.*,\n" +
                            "        ab.metadata topology\n" +
                            "    FROM\n" +
                            "        ${backup} AS ab\n" +
                            "    INNER JOIN\n" +
                            "        ${backup_config} AS bc ON bc.id = ab.backup_config_id\n" +
                            "    WHERE\n" +
                            "        ab.status = 'done'${::backup_status}\n" +
                            "        AND ab.backup_type = :backupType ${::backup_type}\n" +
                            "        AND ab.cluster_id = :clusterId\n" +
                            ") as s\n" +
                            "WHERE\n" +
                            "    rn = :retentionCount\n" +
                            "ORDER BY\n" +
                            "    rn ASC\n" +
                            "LIMIT 1"),
                    Map.of("backupType", backupType.getValue(),
                        "clusterId", clusterId,
                        "retentionCount", retentionCount),
                    new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public void deleteBeforeStartTimeNotIncludingBorder(int clusterId,
                                                        LocalDateTime startTime,
                                                        Set<CleanupExcludeInterval> excludeIntervals) {
        // Fixed values and the exclude intervals are combined into one parameter source, so the
        // placeholders generated for the intervals resolve next to :clusterId and :startTime.
        CombinedSqlParameterSource parameters = new CombinedSqlParameterSource(
            new MapSqlParameterSource(Map.of("clusterId", clusterId, "startTime", startTime)),
            new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // The four-argument replace also binds exclude_interval_column to finish_time, so the
        // interval conditions built by queryCondition test finish_time. The cutoff itself is
        // compared against finish_time and is strict: a backup finishing exactly at startTime is
        // kept.
        String query = replace(substitutionMap, EXCLUDE_INTERVAL_COLUMN, "finish_time",
            "DELETE FROM ${backup} WHERE cluster_id = :clusterId AND finish_time < :startTime "
                + ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));

        // result is the number of deleted rows; the branches below only change the log message.
        int result = jdbcTemplate.update(query, parameters);

        if (result == 0) {
            log.info("There are no any backups to delete older than {} with exclude intervals {}. Cluster id: {}",
                startTime, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups older than {} with exclude intervals {} is {}. Cluster id: {}",
                startTime, excludeIntervals, result, clusterId);
        }
    }

    @Override
    public void deleteAfterStartTimeIncludingBorder(int clusterId,
                                                    LocalDateTime startTime,
                                                    Set<CleanupExcludeInterval> excludeIntervals) {
        // Same parameter setup as the strict variant; startTime and clusterId must be non-null
        // because of Map.of.
        CombinedSqlParameterSource parameters = new CombinedSqlParameterSource(
            new MapSqlParameterSource(Map.of("clusterId", clusterId, "startTime", startTime)),
            new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // Complement of deleteBeforeStartTimeNotIncludingBorder: finish_time >= startTime, so a
        // backup finishing exactly at startTime is deleted here.
        String query = replace(substitutionMap, EXCLUDE_INTERVAL_COLUMN,"finish_time",
            "DELETE FROM ${backup} WHERE cluster_id = :clusterId AND finish_time >= :startTime "
            + ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));

        int result = jdbcTemplate.update(query, parameters);

        if (result == 0) {
            log.info("There are no any backups to delete after {} with exclude intervals {}. Cluster id: {}",
                startTime, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups after {} with exclude intervals {} is {}. Cluster id: {}",
                startTime, excludeIntervals, result, clusterId);
        }
    }

    @Override
    public void deleteBetweenStartTimesNotIncludingBorders(int clusterId,
                                                           LocalDateTime leftBorder,
                                                           LocalDateTime rightBorder,
                                                           Set<CleanupExcludeInterval> excludeIntervals,
                                                           @Nullable Set<BackupType> backupTypes) {
        // A null backupTypes still binds an empty list, because Map.of rejects null values; that
        // parameter is unused then, since the type clause below is only added for a non-null set.
        CombinedSqlParameterSource parameters = new CombinedSqlParameterSource(
            new MapSqlParameterSource(Map.of(
                "clusterId", clusterId,
                "leftBorder", leftBorder,
                "rightBorder", rightBorder,
                "backupTypes", backupTypes != null ? backupTypes.stream()
                    .map(BackupType::getValue)
                    .collect(Collectors.toList()) : List.of())),
            new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // Both borders are exclusive on finish_time. Example: borders 10:00 and 12:00 delete
        // backups finishing at 10:30 or 11:59 but keep those at exactly 10:00 or 12:00. With
        // backupTypes given, :{backupTypes} expands to one placeholder per value inside
        // ARRAY[...], cast to a backup_type array.
        String query = replace(substitutionMap, EXCLUDE_INTERVAL_COLUMN,"finish_time",
            "DELETE FROM ${backup} WHERE cluster_id = :clusterId AND finish_time > :leftBorder AND finish_time < :rightBorder "
                + ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size())
                + (backupTypes != null ? "AND backup_type = ANY (ARRAY[:{backupTypes}]${::backup_type}[]) " : ""));

        int result = jdbcTemplate.update(query, parameters);

        if (result == 0) {
            log.info("There are no any backups to delete between {} and {} with exclude intervals {}. Cluster id: {}",
                leftBorder, rightBorder, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups between {} and {} with exclude intervals {} is {}. Cluster id: {}",
                leftBorder, rightBorder, excludeIntervals, result, clusterId);
        }
    }

    @Override
    public void deleteBetweenStartTimesIncludingLeftBorder(int clusterId,
                                                           LocalDateTime leftBorder,
                                                           LocalDateTime rightBorder,
                                                           Set<CleanupExcludeInterval> excludeIntervals) {
        // No type filter here, unlike the variant with exclusive borders.
        CombinedSqlParameterSource parameters = new CombinedSqlParameterSource(
            new MapSqlParameterSource(Map.of(
                "clusterId", clusterId,
                "leftBorder", leftBorder,
                "rightBorder", rightBorder)),
            new ExcludeIntervalSqlParameterSource(excludeIntervals));

        // The left border is inclusive and the right exclusive: finishing at 10:00 with borders
        // 10:00 and 12:00 is deleted, finishing at 12:00 is kept.
        String query = replace(substitutionMap, EXCLUDE_INTERVAL_COLUMN,"finish_time",
            "DELETE FROM ${backup} WHERE cluster_id = :clusterId AND finish_time >= :leftBorder AND finish_time < :rightBorder "
                + ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));

        int result = jdbcTemplate.update(query, parameters);

        if (result == 0) {
            log.info("There are no any backups to delete between {} and {} with exclude intervals {}. Cluster id: {}",
                leftBorder, rightBorder, excludeIntervals, clusterId);
        } else {
            log.info("Total deleted backups between {} and {} with exclude intervals {} is {}. Cluster id: {}",
                leftBorder, rightBorder, excludeIntervals, result, clusterId);
        }
    }

    @Override
    public boolean isExistDone(int clusterId) {
        // exists(...) always yields one boolean row, so queryForObject does not hit the
        // empty-result case here.
        String query = replace(substitutionMap,
            "SELECT exists(SELECT 1 FROM ${backup} WHERE status = 'done'${::backup_status} AND cluster_id = :clusterId)");
        // requireNonNull turns a null column value into a NullPointerException instead of an
        // unboxing failure.
        return Objects.requireNonNull(
            jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId), Boolean.class));
    }

    @Override
    public List<ClusterBackupEntity> getBackups(BackupsCriteriaDto criteriaDto) {
        try {
            // Builds the optional start_time range condition and its parameters from the
            // criteria's period.
            PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // Starts from WHERE 1=1 so each optional filter can be appended as "AND ..." whatever
            // is present. A filter is added only when its criterion is non-null; its parameter
            // comes from criteriaDto's property of the same name. This query joins the cluster
            // table for cluster name and guid instead of backup_config. Pagination text is
            // appended last, after all conditions.
            String backupsQuery = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, c.name cluster_name, c.guid cluster_guid,\n" +
                    "    b.name, b.backup_type, b.status, b.backup_config_id, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id, b.is_delta, b.progress\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${cluster} as c ON c.id = b.cluster_id\n" +
                    "WHERE 1=1\n" +
                    (criteriaDto.getBackupType() != null ? "AND b.backup_type = :backupType ${::backup_type} " : "")
                    +
                    (criteriaDto.getClusterId() != null ? "AND b.cluster_id = :clusterId " : "")
                    +
                    (criteriaDto.getClusterName() != null ? "AND c.name = :clusterName " : "")
                    +
                    (criteriaDto.getBackupStatus() != null ? "AND b.status = :backupStatus ${::backup_status} " : "")
                    +
                    (criteriaDto.getName() != null ? "AND b.name ILIKE :likeName " : "")
                    +
                    periodCriteriaParameters.queryCondition("b.start_time")
                    +
                    PgUtil.createPagination(criteriaDto.getPaginationCriteria()));

            // likeName is put in only when a name filter exists, matching the ILIKE clause above;
            // pgLikeParam prepares the name for that ILIKE match.
            Map<String, Object> parameterMap = new HashMap<>();
            if (criteriaDto.getName() != null) {
                parameterMap.put("likeName", PgUtil.pgLikeParam(criteriaDto.getName()));
            }

            // The three sources are combined so the query's parameters can come from the map, the
            // DTO's properties and the period condition.
            return jdbcTemplate.query(backupsQuery,
                new CombinedSqlParameterSource(
                    new MapSqlParameterSource(parameterMap),
                    new BeanPropertySqlParameterSource(criteriaDto),
                    periodCriteriaParameters),
                new ClusterBackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<BackupEntity> getDoneBackupsWithinClusterTimelineId(int clusterId) {
        try {
            // Keeps only done backups whose config timeline_id equals the cluster's current
            // timeline_id; the comparison sits in the join condition, so backups from other
            // timelines drop out. Newest start_time first.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${cluster} as c ON c.id = b.cluster_id AND bc.timeline_id = c.timeline_id\n" +
                    "WHERE\n" +
                    "    b.cluster_id = :clusterId\n" +
                    "    AND b.status = 'done'${::backup_status}\n" +
                    "ORDER BY\n" +
                    "    b.start_time DESC");
            return jdbcTemplate.query(
                query,
                Map.of("clusterId", clusterId),
                new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Collection<BackupEntity> getBackupsByInvalidStartTime(int clusterId,
                                                                 final Timestamp startTime,
                                                                 final Collection<BackupType> types) {
        // Finds the earliest done backup of one of the given types that started after startTime
        // (legal_backup), then returns every backup of the cluster started after startTime and
        // strictly before it. The LEFT JOIN ... ON true keeps the rows when no such backup exists,
        // and the CASE then returns every backup started after startTime. Example: startTime
        // 10:00, backups at 10:05 (failed), 10:10 (done full), 10:20; with types {full} only the
        // 10:05 backup is returned.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                "    b.status, b.start_time, b.update_time, b.finish_time,\n" +
                "    b.metadata topology, b.action_id,\n" +
                "    b.is_delta, b.progress, bc.*\n" +
                "FROM\n" +
                "    ${backup} as b\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                "LEFT JOIN (\n" +
                "    SELECT\n" +
                "        start_time\n" +
                "    FROM\n" +
                "        ${backup}\n" +
                "    WHERE\n" +
                "        status = 'done'${::backup_status}\n" +
                "        AND start_time > :startTime\n" +
                "        AND backup_type = ANY (ARRAY[:{backupTypes}]${::backup_type}[])\n" +
                "        AND cluster_id = :clusterId\n" +
                "    ORDER by\n" +
                "        start_time\n" +
                "    LIMIT 1\n" +
                ") legal_backup ON true\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "    AND b.start_time > :startTime\n" +
                "    AND CASE WHEN legal_backup is null THEN true ELSE b.start_time < legal_backup.start_time END");

        // Types are bound as their enum text values; :{backupTypes} expands the list into array
        // elements cast to backup_type.
        return jdbcTemplate.query(query,
            Map.of("startTime", startTime,
                "clusterId", clusterId,
                "backupTypes", types.stream().map(BackupType::getValue).collect(Collectors.toList())),
            new BackupRowMapper());
    }

    @Override
    public Optional<BackupEntity> getClosestNextBackup(ClosestBackupCriteriaDto criteriaDto) {
        SqlParameterSource paramSource;
        // Types are converted to their text values only when present; the same condition decides
        // below whether the type clause is added, so the parameter exists exactly when it is used.
        if (criteriaDto.getBackupTypes() != null && !criteriaDto.getBackupTypes().isEmpty()) {
            paramSource = BeanPropertySqlParameterSource.fromBeanAndMap(criteriaDto,
                Map.of("backupTypes", criteriaDto.getBackupTypes().stream()
                    .map(BackupType::getValue)
                    .collect(Collectors.toList())));
        } else {
            paramSource = new BeanPropertySqlParameterSource(criteriaDto);
        }

        // Returns the first backup of the cluster finishing strictly after the criteria timestamp,
        // optionally limited to a status and a set of types. Example: timestamp 10:00 and backups
        // finishing at 10:00, 10:30 and 11:00 give the 10:30 one. A null or empty type set means
        // no type filter.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                "    b.metadata topology, b.action_id,\n" +
                "    b.is_delta, b.progress, bc.*\n" +
                "FROM\n" +
                "    ${backup} as b\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "    AND b.finish_time > :timestamp\n" +
                (criteriaDto.getStatus() != null ? " AND b.status = :status ${::backup_status} " : "")
                +
                (criteriaDto.getBackupTypes() != null && !criteriaDto.getBackupTypes().isEmpty() ?
                    " AND b.backup_type = any(array[:backupTypes]${::backup_type}[]) " : "")
                +
                "ORDER by\n" +
                "    b.finish_time\n" +
                "LIMIT 1");

        try {
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                query,
                paramSource,
                new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<UUID> getByTimelineId(int clusterId, int timelineId) {
        // Guids of the cluster's done backups whose config has the given timeline_id; the order is
        // not defined by the query.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid\n" +
                "FROM\n" +
                "    ${backup_config} as bc\n" +
                "INNER JOIN\n" +
                "    ${backup} as b ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "    AND b.status = 'done'${::backup_status}\n" +
                "    AND bc.timeline_id = :timelineId");

        return jdbcTemplate.query(
            query,
            Map.of("clusterId", clusterId,
                "timelineId", timelineId),
            (rs, i) -> UUID.fromString(rs.getString("guid")));
    }

    @Override
    public List<BackupEntity> getByActionIds(Collection<UUID> actionIds) {
        // :actionIds expands to one placeholder per element of the collection; results are ordered
        // by finish_time ascending, and PostgreSQL sorts null finish times last in that order.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                "    b.metadata topology, b.action_id,\n" +
                "    b.is_delta, b.progress, bc.*\n" +
                "FROM\n" +
                "    ${backup} as b\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.action_id in (:actionIds)\n" +
                "ORDER BY\n" +
                "    b.finish_time\n");
        return jdbcTemplate.query(
            query,
            Map.of("actionIds", actionIds),
            new BackupRowMapper());
    }

    @Override
    public Collection<UUID> getByRepoHash(int clusterId, String repoHash) {
        // Guids of the cluster's done backups whose config has the given repo_hash; same shape as
        // getByTimelineId with the filter on repo_hash.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid\n" +
                "FROM\n" +
                "    ${backup_config} as bc\n" +
                "INNER JOIN\n" +
                "    ${backup} as b ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "    AND b.status = 'done'${::backup_status}\n" +
                "    AND bc.repo_hash = :repoHash");
        return jdbcTemplate.query(
            query,
            Map.of("clusterId", clusterId,
                "repoHash", repoHash),
            (rs, i) -> UUID.fromString(rs.getString("guid")));
    }

    @Override
    public void delete(Collection<UUID> guids) {
        // An empty collection returns without a statement, so no query with an empty IN list is
        // sent; the deleted count is neither checked nor logged.
        if (!guids.isEmpty()) {
            log.info("Deleting backups with guids {}", guids);
            jdbcTemplate.update(replace(substitutionMap, "DELETE FROM ${backup} WHERE guid in (:guids)"),
                Map.of("guids", guids));
        }
    }

    @Override
    public Optional<BackupEntity> getNearestToRestorePointBackup(int clusterId,
                                                                 int restorePointId,
                                                                 Set<BackupStatus> backupStatuses) {
        try {
            // Starts from the restore point and takes the backups sharing its backup_config_id, in
            // one of the given statuses, that finished strictly before the restore point was
            // created; the newest one is returned. Example: restore point created at 12:00 with
            // matching backups finished at 11:00 and 12:00 gives the 11:00 one. The cluster filter
            // applies to the restore point row, not to the backup.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    rp.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${restore_point} as rp\n" +
                    "INNER JOIN\n" +
                    "    ${backup} as b ON b.backup_config_id = rp.backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = rp.backup_config_id\n" +
                    "WHERE rp.id = :restorePointId\n" +
                    "    AND rp.cluster_id = :clusterId\n" +
                    "    AND b.status = any(array[:backupStatuses]${::backup_status}[])\n" +
                    "    AND b.finish_time < rp.creation_time\n" +
                    "ORDER BY\n" +
                    "    b.finish_time DESC LIMIT 1");

            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query, Map.of(
                    "restorePointId", restorePointId,
                    "clusterId", clusterId,
                    "backupStatuses", backupStatuses.stream().map(BackupStatus::getValue).collect(Collectors.toList())),
                    new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupEntity> getLatestBackup(int clusterId) {
        try {
            // Newest backup by finish_time in any status; backups still running with a null
            // finish_time are excluded.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id, b.status,\n" +
                    "    b.start_time, b.update_time, b.finish_time, b.metadata topology, b.action_id,\n" +
                    "    b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "WHERE\n" +
                    "    b.cluster_id = :clusterId\n" +
                    "    and b.finish_time is not null\n" +
                    "ORDER BY\n" +
                    "    b.finish_time DESC\n" +
                    "LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                query,
                Map.of("clusterId", clusterId),
                new BackupRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<BackupEntity> getBackupsByStatuses(int clusterId, Collection<BackupStatus> statuses) {
        try {
            // Backups of the cluster whose status is any of the given ones, newest start_time
            // first; statuses are bound as their text values and cast to a backup_status array.
            return jdbcTemplate.query(
                replace(substitutionMap,
                    "SELECT\n" +
                        "    b.guid, b.cluster_id, b.name, b.backup_type, b.backup_config_id,\n" +
                        "    b.status, b.start_time, b.update_time, b.finish_time,\n" +
                        "    b.metadata topology, b.action_id,\n" +
                        "    b.is_delta, b.progress, bc.*\n" +
                        "FROM\n" +
                        "    ${backup} as b\n" +
                        "INNER JOIN\n" +
                        "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                        "WHERE\n" +
                        "    b.cluster_id = :clusterId\n" +
                        "    AND b.status = ANY (ARRAY[:{statuses}]${::backup_status}[])\n" +
                        "ORDER BY\n" +
                        "    b.start_time DESC"),
                Map.of("clusterId", clusterId,
                    "statuses", statuses.stream().map(BackupStatus::getValue).collect(Collectors.toList())),
                new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // Removes every backup row of the cluster without reading the affected-row count.
        String query = replace(substitutionMap,
            "DELETE FROM ${backup} WHERE cluster_id = :clusterId");
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    @Override
    public Optional<BackupExtendedEntity> getLatestValidBackup(ValidBackupCriteriaDto criteriaDto) {
        try {
            // Newest done backup of one of the criteria's types that finished strictly before the
            // restore point's creation time and lives in the repository with the restore point
            // config's repo_hash. The extended mapper also reads timeline_id and repo_hash, so the
            // selected columns differ from the plain backup queries.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    bc.timeline_id, b.is_delta, bc.repo_hash\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "WHERE\n" +
                    "    b.cluster_id = :clusterId\n" +
                    "    AND b.finish_time < :rpCreationTime\n" +
                    "    AND b.status = 'done'${::backup_status}\n" +
                    "    AND b.backup_type = ANY (ARRAY[:{backupTypes}]${::backup_type}[])\n" +
                    "    AND bc.repo_hash = :rpBackupConfigRepoHash\n" +
                    "ORDER by b.finish_time DESC LIMIT 1");

            // The types are converted to text values and added next to the DTO's own properties;
            // getTypes must be non-null, since stream() is called on it.
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query, BeanPropertySqlParameterSource.fromBeanAndMap(
                        criteriaDto,
                        Map.of("backupTypes", criteriaDto.getTypes().stream()
                            .map(BackupType::getValue)
                            .collect(Collectors.toList()))),
                    new BackupExtendedRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Optional<BackupExtendedEntity> getLowerValidBackup(ValidBackupCriteriaDto criteriaDto) {
        try {
            // Same filters as getLatestValidBackup but limited to full backups and sorted
            // ascending, so it returns the oldest done full backup before the restore point in
            // that repository.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    bc.timeline_id, b.is_delta, bc.repo_hash\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "WHERE\n" +
                    "    b.cluster_id = :clusterId\n" +
                    "    AND b.finish_time < :rpCreationTime\n" +
                    "    AND b.status = 'done'${::backup_status}\n" +
                    "    AND b.backup_type = 'full'${::backup_type}\n" +
                    "    AND bc.repo_hash = :rpBackupConfigRepoHash\n" +
                    "ORDER BY\n" +
                    "    b.finish_time ASC LIMIT 1");

            // All parameters (clusterId, rpCreationTime, rpBackupConfigRepoHash) come straight
            // from the DTO's properties; no type list is needed because the type is fixed to full
            // in SQL.
            return Optional.ofNullable(jdbcTemplate.queryForObject(
                query, new BeanPropertySqlParameterSource(criteriaDto), new BackupExtendedRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public Collection<BackupEntity> getSourceClusterBackups(int clusterId,
                                                            String repoHash,
                                                            Timestamp leftBackupFinishTime,
                                                            Timestamp rightBackupFinishTime) {
        // Done backups of the cluster in the given repository whose finish_time lies within both
        // borders inclusive, oldest first. Example: borders 10:00 and 12:00 include backups
        // finishing exactly at 10:00 and at 12:00.
        String query = replace(substitutionMap,
            "SELECT\n" +
                "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                "    b.metadata topology, b.action_id,\n" +
                "    b.is_delta, b.progress, bc.repo_hash, bc.*\n" +
                "FROM\n" +
                "    ${backup} as b\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                "WHERE\n" +
                "    b.cluster_id = :clusterId\n" +
                "    AND b.finish_time >= :leftBackupFinishTime AND b.finish_time <= :rightBackupFinishTime\n" +
                "    AND b.status = 'done'${::backup_status}\n" +
                "    AND bc.repo_hash = :repoHash\n" +
                "ORDER by\n" +
                "    b.finish_time ASC");

        return jdbcTemplate.query(
            query,
            Map.of("clusterId", clusterId,
                "leftBackupFinishTime", leftBackupFinishTime,
                "rightBackupFinishTime", rightBackupFinishTime,
                "repoHash", repoHash),
            new BackupRowMapper());
    }

    @Override
    public Long getBackupCountByClusterId(int clusterId) {
        // count always returns exactly one row, so the result is 0 rather than empty for a cluster
        // without backups.
        String query = replace(substitutionMap,
            "SELECT count(b.guid) FROM ${backup} as b WHERE b.cluster_id = :clusterId ");

        return jdbcTemplate.queryForObject(query,
            new MapSqlParameterSource(Map.of("clusterId", clusterId)),
            (rs, i) -> rs.getLong(1));
    }

    @Override
    public void createBackupHistory(BackupHistoryCreateDto backupHistoryCreateDto) {
        // Appends one status change of a backup; parameters backupId, status, changeTime and
        // actionId are read from the DTO's properties.
        String query = replace(substitutionMap,
            "INSERT INTO ${backup_history} (backup_id, status, change_time, action_id) VALUES ("
                +
                "    :backupId, " +
                "    :status ${::backup_status}, " +
                "    :changeTime, " +
                "   :actionId" +
                ")");
        // As with create, a zero-row insert throws instead of being logged.
        int result = jdbcTemplate.update(query,
            new BeanPropertySqlParameterSource(backupHistoryCreateDto));
        if (result == 0) {
            throw new IllegalStateException("Backup history was not saved in postgres");
        }
    }

    @Override
    public List<BackupHistoryEntity> getBackupHistory(UUID backupId) {
        // Returns the status changes of one backup in chronological order of change_time; an empty
        // list for an unknown id.
        String query = replace(substitutionMap,
            "SELECT id, backup_id, status, change_time, action_id FROM ${backup_history} WHERE backup_id = :backupId ORDER BY change_time");

        try {
            return jdbcTemplate.query(query, Map.of("backupId", backupId), new BackupHistoryRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public List<BackupEntity> getBackupList(BackupsCriteriaDto criteriaDto) {
        try {
            // Unlike getBackups, this list joins backup_config instead of cluster, offers no
            // cluster-name or name filter and no pagination, and returns full BackupEntity rows.
            PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // WHERE 1=1 lets each non-null criterion be appended as an AND clause; the period
            // condition applies to b.start_time.
            String query = replace(substitutionMap,
                "SELECT\n" +
                    "    b.guid, b.cluster_id, b.name, b.backup_type,\n" +
                    "    b.backup_config_id, b.status, b.start_time, b.update_time, b.finish_time,\n" +
                    "    b.metadata topology, b.action_id,\n" +
                    "    b.is_delta, b.progress, bc.*\n" +
                    "FROM\n" +
                    "    ${backup} as b\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "WHERE 1=1\n" +
                    (criteriaDto.getBackupType() != null ? " AND b.backup_type = :backupType ${::backup_type} " : "")
                    +
                    (criteriaDto.getClusterId() != null ? " AND b.cluster_id = :clusterId " : "")
                    +
                    (criteriaDto.getBackupStatus() != null ? " AND b.status = :backupStatus ${::backup_status} " : "")
                    +
                    periodCriteriaParameters.queryCondition("b.start_time"));

            // Parameters come from criteriaDto's properties and from the period criteria; no row
            // order is set in SQL.
            return jdbcTemplate.query(
                query,
                new CombinedSqlParameterSource(new BeanPropertySqlParameterSource(criteriaDto),
                    periodCriteriaParameters),
                new BackupRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }
}
