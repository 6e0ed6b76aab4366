/*
 * Stores and reads restore runs and their per-table rows in PostgreSQL through
 * NamedParameterJdbcTemplate. Every SQL text uses ${...} placeholders, which the constructor's
 * substitution map turns into schema-qualified table names and enum-type casts before the query
 * runs. create writes the restore row first and then, depending on the target type, a link row
 * naming the restore point or backup. updateStatus and updateProgress change that row later, and
 * the getters join it with the action, cluster, target and backup_config tables. Per-table restore
 * rows are inserted with the init status and then updated one at a time by their own id.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.RestoreRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreDetailsRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreInfoRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.RestoreTablesRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.UUID;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

import static java.util.Map.entry;
import static java.util.Objects.requireNonNull;
import static java.util.Optional.ofNullable;
import static org.apache.commons.collections.CollectionUtils.isEmpty;

/**
 * The class keeps no per-call state: both fields are set once in the constructor and only read
 * afterwards.
 */
@Repository
public class RestoreRepositoryImpl implements RestoreRepository {
    /**
     * The logger is used only to report status or progress updates that matched no row.
     */
    private static final Logger log = LoggerFactory.getLogger(RestoreRepositoryImpl.class);

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Keys are the names written inside ${...} in the SQL below, and values are what
     * StringSubstitutorUtil puts in their place. Keys starting with "::" are cast suffixes placed
     * right after a bind parameter, as in ":restoreStatus ${::restore_status}", so the value is
     * compared as the schema's enum type rather than as text.
     */
    private final Map<String, String> substitutionMap;

    public RestoreRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate, PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        final String schema = pgProperties.getSchema();
        // Map.ofEntries builds an immutable map and throws on duplicate keys. Any table or enum
        // type that a query names in ${...} needs an entry here, because the queries never spell
        // out the schema themselves.
        this.substitutionMap = Map.ofEntries(
                entry("restore", PgUtil.pgFullName(schema, "restore")),
                entry("restore_point", PgUtil.pgFullName(schema, "restore_point")),
                entry("restore_tables", PgUtil.pgFullName(schema, "restore_tables")),
                entry("restore_target_rp", PgUtil.pgFullName(schema, "restore_target_rp")),
                entry("restore_target_time",
                    PgUtil.pgFullName(schema, "restore_target_time")),
                entry("restore_target_backup",
                        PgUtil.pgFullName(schema, "restore_target_backup")),
                entry("backup_config", PgUtil.pgFullName(schema, "backup_config")),
                entry("cluster", PgUtil.pgFullName(schema, "cluster")),
                entry("action", PgUtil.pgFullName(schema, "action")),
                entry("::restore_status", PgUtil.castToPgType(schema, "restore_status")),
                entry("::restore_tables_status", PgUtil.castToPgType(schema, "restore_tables_status")),
                entry("::backup_type", PgUtil.castToPgType(schema, "backup_type")),
                entry( "::restore_type", PgUtil.castToPgType(schema, "restore_type")),
                entry( "::restore_target_type", PgUtil.castToPgType(schema, "restore_target_type")),
                entry( "::mirror_restore_mode", PgUtil.castToPgType(schema, "mirror_restore_mode"))
        );
    }

    /**
     * @return restore id
     */
    @Override
    public int create(RestoreCriteriaDto criteriaDto) {
        // @formatter:off
        String sql = StringSubstitutorUtil.replace(substitutionMap,
            """
                INSERT INTO ${restore} (
                    name, cluster_id, action_id, start_time, status, is_force_restore,
                    is_delta, is_force, process_max, databases, tables, backup_name,
                    backup_type, backup_update_time, backup_id, type, target_type,
                    backup_config_id, replica_restore_mode, is_run_verify, table_suffix, target_database, table_processes)
                VALUES (
                    :name,
                    :clusterId,
                    :actionId,
                    :now,
                    :restoreStatus ${::restore_status},
                    :forceRestore,
                    :delta,
                    :force,
                    :processMax,
                    ARRAY[:{databases}]::text[],
                    %s,
                    :backupName,
                    :backupType ${::backup_type},
                    :backupUpdateTime,
                    :backupId,
                    :type ${::restore_type},
                    :targetType ${::restore_target_type},
                    :backupConfigId,
                    :mirrorRestoreMode ${::mirror_restore_mode},
                    :runVerify,
                    :tableSuffix,
                    :targetDatabase,
                    :tableProcesses
                )
                RETURNING id""".formatted(isEmpty(criteriaDto.getTables()) ? "null" : "ARRAY[:{tables}]::text[]") );
        // @formatter:on
        final int restoreId = requireNonNull(jdbcTemplate.queryForObject(sql,
                BeanPropertySqlParameterSource.fromBeanAndMap(
                        criteriaDto,
                        Map.of(
                            "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                            "restoreStatus", RestoreStatus.INIT.getValue()
                        )
                ), Integer.class));

        // By this point the restore row exists and its generated id has come back from RETURNING
        // id. The link row below needs that id as its restore_id, so the order cannot change. In
        // the insert above, tables is bound as SQL null when the criteria list is null or empty,
        // and otherwise as a text array. formatted() puts that choice into %s before placeholder
        // substitution runs. start_time is the current UTC time and the status is always INIT. The
        // two inserts are separate statements, so whether they commit together depends on any
        // transaction the caller holds.
        switch (criteriaDto.getTargetType()) {
            // A restore-point target gets a row in restore_target_rp. Map.of rejects null values,
            // so a null restore point id throws NullPointerException before the insert.
            // getLatestRestoreByCluster inner-joins this table, so it only ever sees restores that
            // have this row.
            case RP_NAME:
                // @formatter:off
                sql = StringSubstitutorUtil.replace(substitutionMap, """
                        insert into ${restore_target_rp} (restore_id, restore_point_id)
                        values (
                            :restoreId,
                            :restorePointId
                        )
                    """);
                // @formatter:on
                jdbcTemplate.update(sql, Map.of("restoreId", restoreId, "restorePointId", criteriaDto.getRestorePointId()));
                // Without this break, an RP_NAME restore would fall through and also get a backup
                // link row.
                break;
            // A backup target links the restore to the backup id. getRestoreDetails reads it back
            // through its left join on restore_target_backup when no restore-point or time target
            // exists.
            case BACKUP_NAME:
                // @formatter:off
                sql = StringSubstitutorUtil.replace(substitutionMap, """
                    insert into ${restore_target_backup} (restore_id, backup_id)
                    values (
                        :restoreId,
                        :backupId
                    )
                """);
                // @formatter:on
                jdbcTemplate.update(sql, Map.of("restoreId", restoreId, "backupId", criteriaDto.getBackupId()));
                break;
            // Any other target type writes only the restore row here. For such restores, the
            // target column in getRestoreDetails comes only from a restore_target_time row, if one
            // exists.
            default:
                break;
        }
        return restoreId;
    }

    /**
     * Sets the status, cast to the restore_status enum, and stamps update_time with the current
     * UTC time. The stamp is in the same statement, so the two always change together.
     */
    @Override
    public void updateStatus(int id, RestoreStatus restoreStatus) {
        String sql = StringSubstitutorUtil.replace(substitutionMap, """
            UPDATE ${restore} SET status = :restoreStatus ${::restore_status}, update_time = :now WHERE id = :id""");
        // update returns the number of rows changed. It is 0 when no restore has this id, because
        // id is the only filter.
        final int result = jdbcTemplate.update(sql,
            Map.of(
                "restoreStatus", restoreStatus.getValue(),
                "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
                "id", id
            ));
        // A missing row is only logged, not thrown, so callers get no signal that nothing changed.
        if (result == 0) {
            log.error("Restore with id '{}' has not been updated with status '{}'", id, restoreStatus.name());
        }
    }

    /**
     * Picks the restore with the newest start_time for the cluster, skipping restores of type
     * 'table-restore'. This query filters on r.cluster_id, while getRestores filters on the
     * action's cluster. The inner join on restore_target_rp drops every restore without a
     * restore-point link, such as a BACKUP_NAME target, so an older restore-point restore can be
     * returned even when a newer backup-target restore exists. The target column here is always
     * the restore point id.
     */
    @Override
    public Optional<RestoreDetailsEntity> getLatestRestoreByCluster(int clusterId) {
        try {
            final String sql = StringSubstitutorUtil.replace(
                    substitutionMap,
                    """
                            SELECT
                                r.id,
                                r.name,
                                r.status,
                                r.start_time,
                                r.update_time,
                                r.backup_config_id,
                                r.databases,
                                r.tables,
                                r.is_force_restore,
                                r.backup_name,
                                r.backup_type,
                                r.backup_update_time,
                                r.backup_id,
                                r.is_delta,
                                r.is_force,
                                r.process_max,
                                rtr.restore_point_id::bigint as target,
                                bc.version,
                                r.action_id,
                                a.name action_name,
                                r.type,
                                r.target_type,
                                r.replica_restore_mode mirror_restore_mode,
                                r.is_run_verify,
                                r.target_database,
                                r.table_suffix,
                                r.table_processes,
                                r.progress
                            FROM
                                ${restore} as r
                            INNER JOIN
                                ${action} as a ON a.id = r.action_id
                            INNER JOIN
                                ${restore_target_rp} rtr on rtr.restore_id = r.id
                            LEFT JOIN
                                ${backup_config} as bc ON bc.id = r.backup_config_id
                            WHERE
                                r.cluster_id = :clusterId
                                AND r.type != 'table-restore'
                            ORDER BY
                                start_time DESC LIMIT 1"""
            );

            // LIMIT 1 keeps queryForObject to at most one row. With no row it throws
            // EmptyResultDataAccessException instead of returning null.
            return ofNullable(
                    jdbcTemplate.queryForObject(sql, Map.of("clusterId", clusterId),
                            new RestoreDetailsRowMapper())
            );
        } catch (EmptyResultDataAccessException e) {
            // The cluster has no qualifying restore, which happens when none exists or every one
            // is a table restore or lacks a restore-point link.
            return Optional.empty();
        }
    }

    /**
     * Builds a filtered, paginated list of restore summaries. Each non-null criterion appends an
     * "AND ..." fragment after WHERE 1=1, so every fragment can start with AND whatever came
     * before. For example, clusterId 5 and name "db" give "AND c.id = :clusterId AND r.name ILIKE
     * :likeName ", followed by the period condition on r.start_time and then the pagination
     * clause.
     */
    @Override
    public Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto criteriaDto) {
        try {
            final PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                    new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            // The status and target-type fragments carry their own ${::...} cast placeholders.
            // They are resolved only because this string is joined into the SQL before
            // StringSubstitutorUtil.replace runs.
            final String queryCondition =
                    (criteriaDto.getClusterId() != null ? "AND c.id = :clusterId " : "") +
                            (criteriaDto.getClusterName() != null ? "AND c.name = :clusterName " : "") +
                            (criteriaDto.getRestoreStatus() != null ? "AND r.status = :restoreStatus ${::restore_status} " : "") +
                            (criteriaDto.getName() != null ? "AND r.name ILIKE :likeName " : "") +
                            (criteriaDto.getRestoreTypes() != null ? "AND r.type::text IN (:restoreTypes) " : "") +
                            (criteriaDto.getTargetType() != null ? "AND r.target_type = :targetType ${::restore_target_type} " : "") +
                            periodCriteriaParameters.queryCondition("r.start_time");
            // @formatter:off
            String sql = StringSubstitutorUtil.replace(substitutionMap,
                """
                SELECT
                    r.id,
                    c.id cluster_id,
                    c.name cluster_name,
                    c.guid cluster_guid,
                    r.start_time,
                    r.update_time,
                    r.name,
                    r.type,
                    r.target_type,
                    r.status,
                    r.action_id,
                    r.progress
                FROM
                    ${restore} as r
                INNER JOIN
                    ${action} as a ON a.id = r.action_id
                INNER JOIN
                    ${cluster} as c ON c.id = a.cluster_id
                WHERE 1=1
                """ + queryCondition + PgUtil.createPagination(criteriaDto.getPaginationCriteria()));

            // @formatter:on
            Map<String, Object> parameterMap = new HashMap<>();
            // Restore types become their string values and go into a set, so repeated types appear
            // once. They are compared against r.type cast to text, not against the enum.
            if (criteriaDto.getRestoreTypes() != null) {
                parameterMap.put("restoreTypes", criteriaDto.getRestoreTypes().stream()
                        .map(RestoreType::getValue)
                        .collect(Collectors.toSet()));
            }
            // The name goes through PgUtil.pgLikeParam before binding, and ILIKE then makes the
            // match case-insensitive.
            if (criteriaDto.getName() != null) {
                parameterMap.put("likeName", PgUtil.pgLikeParam(criteriaDto.getName()));
            }

            // Parameters come from three sources: the map (restoreTypes, likeName), the criteria
            // bean's own properties (clusterId, clusterName, restoreStatus, targetType), and the
            // period criteria. Every named parameter in queryCondition must be found in one of
            // them.
            return jdbcTemplate.query(
                    sql,
                    new CombinedSqlParameterSource(
                            new MapSqlParameterSource(parameterMap),
                            new BeanPropertySqlParameterSource(criteriaDto),
                            periodCriteriaParameters),
                    new RestoreInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Returns the same summary columns as getRestores for every restore whose action id is in the
     * given collection, without paging or ordering. NamedParameterJdbcTemplate expands the
     * collection into a comma-separated list. Map.of throws on a null collection, and restores
     * whose action or cluster row is missing are dropped by the inner joins.
     */
    @Override
    public List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds) {
        try {
            // @formatter:off
            final String sql = StringSubstitutorUtil.replace(substitutionMap, """
                    SELECT
                        r.id,
                        c.id cluster_id,
                        c.name cluster_name,
                        c.guid cluster_guid,
                        r.start_time,
                        r.update_time,
                        r.name,
                        r.type,
                        r.target_type,
                        r.status,
                        r.action_id,
                        r.progress
                    FROM
                        ${restore} as r
                    INNER JOIN
                        ${action} as a ON a.id = r.action_id
                    INNER JOIN
                        ${cluster} as c ON c.id = a.cluster_id
                    WHERE
                        r.action_id in (:actionIds)""");
            // @formatter:on
            final Map<String, Object> parameterMap = Map.of("actionIds", actionIds);
            return jdbcTemplate.query(sql, new MapSqlParameterSource(parameterMap), new RestoreInfoRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Loads one restore with all its settings. The left joins keep restores that have no target
     * link, no backup config or neither. The target column is the first non-null of three values,
     * each as text: the restore point id, the time target in epoch milliseconds, or the backup id.
     * For example, a time target 1.5 seconds after the epoch gives round(1.5 * 1000) = "1500". If
     * a restore has more than one link row in a joined table, queryForObject sees several rows and
     * throws IncorrectResultSizeDataAccessException, which is not caught here.
     */
    @Override
    public Optional<RestoreDetailsEntity> getRestoreDetails(int restoreId) {
        try {
            final String sql = StringSubstitutorUtil.replace(
                    substitutionMap,
                    """
                            SELECT
                                r.id,
                                r.name,
                                r.status,
                                r.start_time,
                                r.update_time,
                                r.backup_config_id,
                                r.databases,
                                r.tables,
                                r.is_force_restore,
                                r.backup_name,
                                r.backup_type,
                                r.backup_update_time,
                                r.backup_id,
                                r.is_delta,
                                r.is_force,
                                r.process_max,
                                coalesce(rtr.restore_point_id::text, round(extract(epoch from rtt.time) * 1000)::text, rtb.backup_id::text) as target,
                                bc.version,
                                r.action_id,
                                a.name action_name,
                                r.type,
                                r.target_type,
                                r.replica_restore_mode mirror_restore_mode,
                                r.is_run_verify,
                                r.target_database,
                                r.table_suffix,
                                r.table_processes,
                                r.progress
                            FROM
                                ${restore} as r
                            INNER JOIN
                                ${action} as a ON a.id = r.action_id
                            LEFT JOIN
                                ${restore_target_rp} rtr on rtr.restore_id = r.id
                            LEFT JOIN
                                ${restore_target_time} rtt on rtt.restore_id = r.id
                            LEFT JOIN
                                ${restore_target_backup} rtb on rtb.restore_id = r.id
                            LEFT JOIN
                                ${backup_config} as bc ON bc.id = r.backup_config_id
                            WHERE
                                r.id = :restoreId""");

            return ofNullable(jdbcTemplate.queryForObject(sql, Map.of("restoreId", restoreId), new RestoreDetailsRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            // No restore has this id.
            return Optional.empty();
        }
    }

    /**
     * Stores the progress string cast to json, so PostgreSQL rejects text that is not valid JSON
     * with an error. Unlike updateStatus, this leaves update_time unchanged.
     */
    @Override
    public void updateProgress(int restoreId, String restoreProgress) {
        final String sql = StringSubstitutorUtil.replace(
                substitutionMap,
                """
                    UPDATE ${restore}
                    SET
                        progress = :progress ::json
                    WHERE id = :restoreId""");
        final int result = jdbcTemplate.update(sql,
                Map.of(
                        "progress", restoreProgress,
                        "restoreId", restoreId
                ));
        // As in updateStatus, an unknown id is only logged.
        if (result == 0) {
            log.error("Restore with id '{}' has not been updated with progress '{}'", restoreId, restoreProgress);
        }
    }

    /**
     * Returns every per-table row of one restore. There is no ORDER BY, so the row order is
     * whatever the database returns.
     */
    @Override
    public List<RestoreTablesEntity> getRestoreTables(int restoreId) {
        try {
            String sql = StringSubstitutorUtil.replace(substitutionMap,
                    "SELECT "
                            + "       rt.id, "
                            + "       rt.restore_id, "
                            + "       rt.source_database, "
                            + "       rt.source_schema, "
                            + "       rt.source_table_name, "
                            + "       rt.database, "
                            + "       rt.schema, "
                            + "       rt.table_name, "
                            + "       rt.status "
                            + "FROM ${restore_tables} as rt "
                            + "WHERE "
                            + " rt.restore_id = :restoreId"
            );

            return jdbcTemplate.query(sql,
                    Map.of("restoreId", restoreId),
                    new RestoreTablesRowMapper()
            );
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    /**
     * Inserts one per-table row and returns its generated id. The status is always bound to
     * RestoreTableStatus.init through the extra map, and the other columns come from the entity's
     * bean properties. requireNonNull turns a missing id into NullPointerException before it is
     * unboxed to int.
     */
    @Override
    public int createRestoreTable(RestoreTablesEntity restoreTablesEntity) {
        String sql = StringSubstitutorUtil.replace(substitutionMap, "INSERT INTO ${restore_tables} ("
                + "     restore_id, "
                + "source_database, "
                + "source_schema, "
                + "source_table_name, "
                + "database, "
                + "schema, "
                + "table_name, "
                + "status "
                + ") VALUES ("
                + "     :restoreId,"
                + "     :sourceDatabase,"
                + "     :sourceSchema,"
                + "     :sourceTableName,"
                + "     :database,"
                + "     :schema,"
                + "     :tableName,"
                + "     :restoreTablesStatus ${::restore_tables_status})"
                + " RETURNING id");

        return requireNonNull(jdbcTemplate.queryForObject(sql,
                BeanPropertySqlParameterSource.fromBeanAndMap(
                        restoreTablesEntity,
                        Map.of(
                                "restoreTablesStatus", RestoreTableStatus.init.toString()
                        )
                ), Integer.class));
    }

    /**
     * Writes status.toString() cast to restore_tables_status, the same form createRestoreTable
     * uses for init. The update count is discarded, so an unknown restoreTableId changes nothing
     * without any log, unlike updateStatus.
     */
    @Override
    public void updateRestoreTableStatus(int restoreTableId, RestoreTableStatus status) {
        String sql = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${restore_tables} SET "
                + "   status = :restoreTablesStatus ${::restore_tables_status} "
                + "WHERE "
                + "    id = :restoreTableId "
        );
        jdbcTemplate.update(sql,
                Map.of(
                        "restoreTablesStatus", status.toString(),
                        "restoreTableId", restoreTableId
                ));
    }
}
