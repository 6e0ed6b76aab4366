/*
 * Reads and writes restore-point rows in PostgreSQL through Spring's named-parameter JDBC
 * template, with every statement first passed through a substitution map that swaps ${...}
 * placeholders for schema-qualified table names and enum casts. Lookups by id, name and cluster
 * map rows with the restore-point row mappers. Window queries filter by creation time against open
 * or closed borders plus a set of exclusion intervals, whose SQL condition and parameters are
 * built from that same set. One query joins restore points to their backups, configurations and
 * storages under optional criteria. Another finds the next unused "name (n)" variant of a name.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeInterval;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointDto;
import io.arenadata.adbm.core.repository.pg.RestorePointRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestorePointsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointWithBackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointExtendedRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestorePointWithBackupInfoRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.ExcludeIntervalSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.time.LocalDateTime;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
public class RestorePointRepositoryImpl implements RestorePointRepository {
    private static final Logger log = LoggerFactory.getLogger(RestorePointRepositoryImpl.class);
    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Built once in the constructor and read by every query: each key is a placeholder name and
     * each value is the schema-qualified table name or the cast text that replaces ${key}.
     */
    private final Map<String, String> substitutionMap;

    public RestorePointRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                      PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        val schema = pgProperties.getSchema();
        // The keys starting with "::" are used as ${::backup_status} and similar, so a bound text
        // value or array is cast to the schema's own enum type. Map.ofEntries gives an immutable
        // map.
        this.substitutionMap = Map.ofEntries(
                Map.entry("restore_point", PgUtil.pgFullName(schema,"restore_point")),
                Map.entry("backup", PgUtil.pgFullName(schema,"backup")),
                Map.entry("backup_config_storage", PgUtil.pgFullName(schema,"backup_config_storage")),
                Map.entry("backup_storage", PgUtil.pgFullName(schema,"backup_storage")),
                Map.entry("backup_config", PgUtil.pgFullName(schema,"backup_config")),
                Map.entry("stream", PgUtil.pgFullName(schema,"stream")),
                Map.entry("::repo_type", PgUtil.castToPgType(schema, "repo_type")),
                Map.entry("::backup_status", PgUtil.castToPgType(schema, "backup_status")),
                Map.entry("::stream_status", PgUtil.castToPgType(schema, "stream_status"))
        );
    }

    @Override
    public int create(final CreateRestorePointDto dto) {
        // The BeanPropertySqlParameterSource resolves :name, :creationTime, :rpMap, :clusterId and
        // :backupConfigId from the DTO's properties. The :rpMap value is cast to json, and
        // RETURNING id gives the generated key as a single-row result.
        val query = StringSubstitutorUtil.replace(substitutionMap, "INSERT INTO ${restore_point} (name, creation_time, metadata, cluster_id, backup_config_id)\n" +
                "VALUES (\n" +
                "    :name,\n" +
                "    :creationTime,\n" +
                "    :rpMap ::json,\n" +
                "    :clusterId,\n" +
                "    :backupConfigId\n" +
                ")\n" +
                "RETURNING id");
        Integer result = jdbcTemplate.query(query, new BeanPropertySqlParameterSource(dto), PgUtil.getIntegerResultExtractor());
        // The extractor returns null when the statement produced no row, so a null here means the
        // insert yielded no id.
        if (result == null) {
            throw new IllegalStateException("Restore point was not saved in postgres");
        }
        return result;
    }

    @Override
    public boolean isExistByName(final String name, int clusterId) {
            // exists() always yields exactly one non-null boolean row, so requireNonNull only
            // guards the API contract. A null name (one the route generates later) matches no row.
            String query = StringSubstitutorUtil.replace(substitutionMap, "SELECT exists(SELECT 1 FROM ${restore_point} WHERE name = :name and cluster_id = :clusterId )");

            // Only the name and cluster are checked, so the same name may exist in another cluster
            // without this returning true.
            return Objects.requireNonNull(jdbcTemplate.queryForObject(query,
                    new MapSqlParameterSource("name", name).addValue("clusterId", clusterId), Boolean.class));
    }

    @Override
    public Optional<RestorePointEntity> getById(int id) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap, "SELECT\n" +
                    "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                    "FROM\n" +
                    "    ${restore_point}\n" +
                    "WHERE\n" +
                    "    id = :id");

            // queryForObject throws EmptyResultDataAccessException on zero rows, which is turned
            // into an empty Optional below. More than one matching row raises a different
            // exception that is not caught.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("id", id), new RestorePointRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<RestorePointEntity> getRestorePoints(int clusterId) {
        try {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT\n" +
                            "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                            "FROM\n" +
                            "    ${restore_point}\n" +
                            "WHERE\n" +
                            "    cluster_id = :clusterId");

            // The metadata column is aliased rp_map, the label RestorePointRowMapper reads.
            return jdbcTemplate.query(query, Map.of("clusterId", clusterId), new RestorePointRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<RestorePointEntity> getByClusterAndName(int clusterId, final String name) {
        try {
            String query = StringSubstitutorUtil.replace(substitutionMap, "SELECT\n" +
                    "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                    "FROM\n" +
                    "    ${restore_point}\n" +
                    "WHERE\n" +
                    "    cluster_id = :clusterId\n" +
                    "    AND name = :name");

            // Map.of rejects null values, so a null name fails here before any SQL runs. Two rows
            // with the same cluster and name make queryForObject throw an exception that this
            // catch does not handle.
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("clusterId", clusterId, "name", name), new RestorePointRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public List<RestorePointEntity> getBeforeCreateTimeNotIncludingBorder(int clusterId, LocalDateTime creationTime, Set<CleanupExcludeInterval> excludeIntervals) {
        // The strict < keeps a row created exactly at creationTime out of the result. For example,
        // with 10:00 a point created at 10:00 is excluded and one at 09:59 is included. The extra
        // pair of arguments binds the exclude_interval_column placeholder to creation_time, so the
        // exclusion condition filters on that column.
        String query = StringSubstitutorUtil.replace(substitutionMap, "exclude_interval_column", "creation_time", "SELECT\n" +
                "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                "FROM\n" +
                "    ${restore_point}\n" +
                "WHERE\n" +
                "    cluster_id = :clusterId\n" +
                "    AND creation_time < :creationTime\n" +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size())
        );
        // The combined source answers the plain parameters from the map and the exclusion
        // placeholders from the interval source. Both the condition text and these parameters come
        // from the same excludeIntervals set, so their counts match.
        val params = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of("clusterId", clusterId, "creationTime", creationTime)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));
        return jdbcTemplate.query(query, params, new RestorePointRowMapper());
    }

    @Override
    public List<RestorePointEntity> getAfterCreateTimeIncludingBorder(int clusterId, LocalDateTime createTime, Set<CleanupExcludeInterval> excludeIntervals) {
        // Uses >= so a point created exactly at createTime is included, the complement of the
        // strict bound above. Results are ordered oldest first.
        String query = StringSubstitutorUtil.replace(substitutionMap, "exclude_interval_column", "creation_time", "SELECT\n" +
                "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                "FROM\n" +
                "    ${restore_point}\n" +
                "WHERE\n" +
                "    cluster_id = :clusterId\n" +
                "    AND creation_time >= :createTime\n" +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()) + " ORDER BY creation_time ASC");
        val params = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of("clusterId", clusterId, "createTime", createTime)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));
        return jdbcTemplate.query(query, params, new RestorePointRowMapper());
    }

    @Override
    public List<RestorePointEntity> getBetweenCreateTimesNotIncludingBorders(int clusterId,
                                                                             LocalDateTime leftBorder,
                                                                             LocalDateTime rightBorder,
                                                                             Set<CleanupExcludeInterval> excludeIntervals) {
        // Both borders are strict: with left 10:00 and right 12:00, points at 10:00 and 12:00 are
        // dropped and one at 11:00 is returned, oldest first.
        String query = StringSubstitutorUtil.replace(substitutionMap, "exclude_interval_column", "creation_time", "SELECT\n" +
                "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                "FROM\n" +
                "    ${restore_point}\n" +
                "WHERE\n" +
                "    cluster_id = :clusterId\n" +
                "    AND creation_time > :leftBorder\n" +
                "    AND creation_time < :rightBorder\n" +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()) +
                "ORDER BY creation_time ASC");
        val params = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of("clusterId", clusterId, "leftBorder", leftBorder, "rightBorder", rightBorder)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));
        return jdbcTemplate.query(query, params, new RestorePointRowMapper());
    }

    @Override
    public List<RestorePointEntity> getBetweenCreateTimesIncludingLeftBorder(int clusterId,
                                                                             LocalDateTime leftBorder,
                                                                             LocalDateTime rightBorder,
                                                                             Set<CleanupExcludeInterval> excludeIntervals) {
        // The left border is inclusive and the right exclusive: for 10:00 to 12:00, a point at
        // 10:00 is returned and one at 12:00 is not. No ordering is applied.
        String query = StringSubstitutorUtil.replace(substitutionMap, "exclude_interval_column", "creation_time", "SELECT\n" +
                "    id, name, creation_time, metadata rp_map, cluster_id, backup_config_id\n" +
                "FROM\n" +
                "    ${restore_point}\n" +
                "WHERE\n" +
                "    cluster_id = :clusterId\n" +
                "    AND creation_time >= :leftBorder\n" +
                "    AND creation_time < :rightBorder\n" +
                ExcludeIntervalSqlParameterSource.queryCondition(excludeIntervals.size()));
        val params = new CombinedSqlParameterSource(
                new MapSqlParameterSource(Map.of("clusterId", clusterId, "leftBorder", leftBorder, "rightBorder", rightBorder)),
                new ExcludeIntervalSqlParameterSource(excludeIntervals));
        return jdbcTemplate.query(query, params, new RestorePointRowMapper());
    }

    @Override
    public void deleteRestorePointByRestorePointIdList(Collection<Integer> restorePointIds) {
        // An empty collection would expand to "IN ()", which PostgreSQL rejects, so the statement
        // is skipped entirely when there is nothing to delete.
        if (!restorePointIds.isEmpty()) {
            val query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${restore_point} WHERE id IN (:restorePointIds)");
            // Spring expands the collection into one placeholder per id. The update count can be
            // lower than the number of ids when some ids no longer exist.
            val result = jdbcTemplate.update(query, Map.of("restorePointIds", restorePointIds));
            if (result == 0) {
                log.info("There are no any restore points to delete");
            } else {
                log.info("Deleted restore points with id: {}. Total deleted: {}", restorePointIds, result);
            }
        }
    }

    @Override
    public Collection<RestorePointWithBackupInfoEntity> getRestorePoints(int clusterId, final RestorePointsCriteriaDto criteriaDto) {
        try {
            val periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // When the criteria give no backup statuses, only backups with status DONE are
            // considered.
            val backupStatuses = criteriaDto.getBackupStatuses() != null ? criteriaDto.getBackupStatuses() : Set.of(BackupStatus.DONE);
            // The CTE pairs each restore point with the backups of the same config and cluster
            // that finished before the point was created and have an allowed status. FIRST_VALUE
            // ordered by start_time DESC picks the latest-started of those backups' guid, repeated
            // on every joined row. DISTINCT then folds the repeats down to one row per restore
            // point. A point with no such backup drops out of the result. The outer query joins on
            // that guid to fetch backup, config and storage details. The repository path is
            // trimmed so exactly one slash joins the parts: "/data/" with "/cfg" gives
            // "/data/cfg".
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "WITH rp_with_backup_id AS (\n" +
                    "   SELECT DISTINCT rp.id,\n" +
                    "                   rp.creation_time,\n" +
                    "                   rp.name,\n" +
                    "                   FIRST_VALUE(guid) over (PARTITION BY rp.id ORDER BY start_time DESC) AS guid\n" +
                    "   FROM\n" +
                    "        ${restore_point} as rp\n" +
                    "   INNER JOIN\n" +
                    "        ${backup} as b ON rp.backup_config_id = b.backup_config_id\n" +
                    "                       AND rp.cluster_id = b.cluster_id\n" +
                    "                       AND rp.creation_time > b.finish_time\n" +
                    "   WHERE\n" +
                    "        rp.cluster_id = :clusterId AND b.status = any(array[:backupStatuses]${::backup_status}[])\n" +
                    ")\n" +
                    "SELECT\n" +
                    "   rpb.id,\n" +
                    "   rpb.name,\n" +
                    "   rpb.creation_time,\n" +
                    "   rpb.guid,\n" +
                    "   b.cluster_id,\n" +
                    "   b.backup_config_id,\n" +
                    "   b.status backup_status,\n" +
                    "   b.backup_type,\n" +
                    "   b.start_time,\n" +
                    "   b.metadata topology,\n" +
                    "   rtrim(bs.path, '/') || '/' || ltrim(bcs.relative_path, '/') repository_path\n" +
                    "FROM\n" +
                    "    rp_with_backup_id rpb\n" +
                    "INNER JOIN\n" +
                    "    ${backup} as b ON rpb.guid = b.guid\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config} as bc ON bc.id = b.backup_config_id\n" +
                    "INNER JOIN\n" +
                    "    ${backup_config_storage} as bcs ON bcs.backup_config_id = bc.id\n" +
                    "INNER JOIN\n" +
                    "    ${backup_storage} as bs on bs.id = bcs.backup_storage_id and bs.version = bcs.backup_storage_version\n" +
                    "WHERE 1=1\n" +
                    (criteriaDto.getName() != null ? "AND rpb.name ILIKE :likeName " : "") +
                    (criteriaDto.getBackupConfigId() != null ? "AND b.backup_config_id = :backupConfigId " : "") +
                    (criteriaDto.getBackupId() != null ? "AND rpb.guid = :backupId ::uuid " : "") +
                    (criteriaDto.getRestorePointId() != null ? "AND rpb.id = :restorePointId " : "") +
                    periodCriteriaParameters.queryCondition("creation_time") + " ORDER BY id DESC");

            // The WHERE 1=1 lets each optional filter be appended as "AND ..." whether or not
            // earlier ones were added. Only filters whose criteria fields are non-null appear, and
            // their values are read from the criteria bean. Statuses are passed as their string
            // values so the array can be cast to the enum array type. Newest ids come first.
            return jdbcTemplate.query(query, new CombinedSqlParameterSource(
                    new MapSqlParameterSource(Map.of("clusterId", clusterId,
                            "likeName", PgUtil.pgLikeParam(criteriaDto.getName()),
                            "backupStatuses", backupStatuses.stream().map(BackupStatus::getValue).collect(Collectors.toList()))),
                    periodCriteriaParameters,
                    new BeanPropertySqlParameterSource(criteriaDto)), new RestorePointWithBackupInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public boolean isExistById(int restorePointId, int clusterId) {
            val query = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT exists(SELECT 1 FROM ${restore_point} WHERE id = :restorePointId AND cluster_id = :clusterId )");

            // exists() returns a single boolean row, so the requireNonNull check never sees null
            // from this query.
            return Objects.requireNonNull(jdbcTemplate.queryForObject(query, Map.of("restorePointId", restorePointId, "clusterId", clusterId), Boolean.class));
    }

    @Override
    public Collection<RestorePointExtendedEntity> getByActiveStreams(Set<StreamStatus> statuses) {
        // Each restore point that has a stream in one of the given statuses is returned with its
        // config's repo_hash. There is no DISTINCT, so a point with several matching streams
        // appears once per stream.
        val query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT\n" +
                "    rp.id, rp.name, rp.creation_time,\n" +
                "    rp.metadata rp_map, rp.cluster_id, rp.backup_config_id, bc.repo_hash\n" +
                "FROM\n" +
                "    ${stream} as s\n" +
                "INNER JOIN\n" +
                "    ${restore_point} as rp ON rp.id = s.restore_point_id\n" +
                "INNER JOIN\n" +
                "    ${backup_config} as bc ON bc.id = rp.backup_config_id\n" +
                "WHERE\n" +
                "    s.status = ANY (ARRAY[:{statuses}]${::stream_status}[])");

        // The statuses are converted to their string values and collected into a set, and that set
        // is expanded into the ARRAY[...] list before the enum-array cast.
        return jdbcTemplate.query(query,
                Map.of("statuses", statuses.stream().map(StreamStatus::getValue).collect(Collectors.toSet())),
                new RestorePointExtendedRowMapper());
    }

    @Override
    public String getNearestRpName(String rpName, int clusterId) {
        // Builds the next free name among names equal to the given one or of the form "name (n)"
        // in this cluster. If nothing matches, max() over no rows is null, the concatenation is
        // null and coalesce returns the name unchanged. If only "backup" exists, the else branch
        // gives 1, so the result is "backup (1)". If "backup (3)" also exists, the result is
        // "backup (4)". The needle has its regex metacharacters escaped before it is spliced into
        // the regular expression.
        String query = StringSubstitutorUtil.replace(substitutionMap, """
                        select
                            coalesce(:needle || ' (' || max(case
                                when name ~ ('^' || :needlePattern || ' \\(\\d+\\)$') then
                                    regexp_replace(name, '^' || :needlePattern || '( \\((\\d+)\\))$', '\\2')::int + 1
                                else
                                    1
                            end) || ')', :needle) as next_name
                        from
                            ${restore_point} rp
                        where
                            rp.name ~ ('^' || :needlePattern || '( \\(\\d+\\))?$')
                            and cluster_id = :clusterId
                    """);
        // The query aggregates with no GROUP BY, so it always returns exactly one row even when
        // nothing matches, which makes get(0) valid. The replaceAll prefixes a backslash to each
        // regex metacharacter, so "a.b" becomes "a\.b" and matches only a literal dot.
        return jdbcTemplate.query(
                query,
                Map.of(
                        "needle", rpName,
                        "needlePattern", rpName.replaceAll("[\\\\.^$*+?()\\[\\]{}|]", "\\\\$0"),
                        "clusterId", clusterId
                ), (rs, i) -> rs.getString(1)).get(0);
    }
}
