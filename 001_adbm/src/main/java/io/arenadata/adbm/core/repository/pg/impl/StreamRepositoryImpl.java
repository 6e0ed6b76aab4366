/*
 * Stores and reads stream records, together with their history and log rows, in PostgreSQL through
 * Spring's NamedParameterJdbcTemplate. The constructor builds one substitution map from the
 * configured schema. Every method runs its SQL text through StringSubstitutorUtil with that map
 * before executing it, so each ${...} placeholder is replaced by a value built by PgUtil. Inserts
 * return the generated id via RETURNING, and save re-reads the row through getStreamInfo so the
 * caller gets the joined view with cluster data. Single-row lookups turn an
 * EmptyResultDataAccessException into an empty Optional, and status updates that match no row are
 * logged rather than thrown.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.exception.EntityUpdateException;
import io.arenadata.adbm.core.repository.pg.StreamRepository;
import io.arenadata.adbm.core.repository.pg.dto.StreamHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.StreamLogCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamDetailsRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamHistoryRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamInfoRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamLogRowMapper;
import io.arenadata.adbm.core.repository.pg.rowmapper.StreamRowMapper;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.apache.commons.collections.CollectionUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Component;

/**
 * Registered under the bean name pgStreamRepository. Its only state is the JDBC template and the
 * substitution map, both set once in the constructor.
 */
@Component("pgStreamRepository")
public class StreamRepositoryImpl implements StreamRepository {

    private static final Logger log = LoggerFactory.getLogger(StreamRepositoryImpl.class);
    /**
     * Select prefix with no WHERE clause, so callers append their own conditions. The CTE takes
     * the latest recovery_finish per stream from the stream log. The LEFT JOIN attaches it only
     * when the stream's restore type and status are both 'streaming' after the cast suffix; any
     * other stream gets a null recovery_finish but still appears in the result.
     */
    public static final String STREAM_INFO_QUERY =
        "WITH last_stream_logs AS (\n" +
        "SELECT\n" +
        "   sl.stream_id,\n" +
        "   max(sl.recovery_finish) as recovery_finish\n" +
        "FROM\n" +
        "    ${stream_log} sl\n" +
        "GROUP BY\n" +
        "    sl.stream_id\n" +
        ")\n" +
        "SELECT\n" +
        "    s.id,\n" +
        "    sc.id source_cluster_id,\n" +
        "    sc.guid source_cluster_guid,\n" +
        "    sc.name source_cluster_name,\n" +
        "    tc.id target_cluster_id,\n" +
        "    tc.guid target_cluster_guid,\n" +
        "    tc.name target_cluster_name,\n" +
        "    s.status stream_status,\n" +
        "    s.start_time,\n" +
        "    s.restore_point_id,\n" +
        "    s.restore_id,\n" +
        "    s.restore_type,\n" +
        "    s.databases,\n" +
        "    s.is_delta,\n" +
        "    s.is_force_restore,\n" +
        "    s.is_force,\n" +
        "    s.process_max,\n" +
        "    s.repository_path,\n" +
        "    s.username,\n" +
        "    s.mirror_restore_mode,\n" +
        "    s.rp_streaming_error_handling_mode,\n" +
        "    s.resume_handler,\n" +
        "    s.is_run_verify,\n" +
        "    s.is_group_promote,\n" +
        "    lsl.recovery_finish\n" +
        "FROM\n" +
        "    ${stream} as s\n" +
        "INNER JOIN\n" +
        "    ${copy_config} as cc on cc.id = s.copy_config_id\n" +
        "INNER JOIN\n" +
        "    ${cluster} as sc on sc.id = cc.source_cluster_id\n" +
        "INNER JOIN\n" +
        "    ${cluster} as tc on tc.id = cc.target_cluster_id\n" +
        "LEFT JOIN\n" +
        "    last_stream_logs lsl ON lsl.stream_id = s.id AND s.restore_type = 'streaming'${::restore_type}\n" +
        "    AND s.status = 'streaming'${::stream_status}\n";

    /**
     * Same columns and joins as STREAM_INFO_QUERY but without the stream-log CTE and
     * recovery_finish. It is paired with StreamInfoRowMapper(false), which does not read that
     * column.
     */
    private static final String STREAM_LIST_QUERY =
        "SELECT\n" +
        "    s.id,\n" +
        "    sc.id source_cluster_id,\n" +
        "    sc.guid source_cluster_guid,\n" +
        "    sc.name source_cluster_name,\n" +
        "    tc.id target_cluster_id,\n" +
        "    tc.guid target_cluster_guid,\n" +
        "    tc.name target_cluster_name,\n" +
        "    s.status stream_status,\n" +
        "    s.start_time,\n" +
        "    s.restore_point_id,\n" +
        "    s.restore_id,\n" +
        "    s.restore_type,\n" +
        "    s.databases,\n" +
        "    s.is_delta,\n" +
        "    s.is_force,\n" +
        "    s.is_force_restore,\n" +
        "    s.process_max,\n" +
        "    s.repository_path,\n" +
        "    s.username,\n" +
        "    s.mirror_restore_mode,\n" +
        "    s.resume_handler,\n" +
        "    s.rp_streaming_error_handling_mode,\n" +
        "    s.is_run_verify,\n" +
        "    s.is_group_promote\n" +
        "FROM\n" +
        "    ${stream} as s\n" +
        "INNER JOIN\n" +
        "    ${copy_config} as cc on cc.id = s.copy_config_id\n" +
        "INNER JOIN\n" +
        "    ${cluster} as sc on sc.id = cc.source_cluster_id\n" +
        "INNER JOIN\n" +
        "    ${cluster} as tc on tc.id = cc.target_cluster_id\n";

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Maps placeholder names used in the SQL text to PgUtil-built values for the configured
     * schema. Keys without "::" name tables. Keys with "::" are written directly after a literal
     * or parameter in the SQL, so their value follows that value in the final statement.
     */
    private final Map<String, String> substitutionMap;

    /**
     * Builds the substitution map once, so every query in this class resolves against the same
     * schema from PgProperties. A table or type used in a new query must be added here, or its
     * placeholder reaches StringSubstitutorUtil without an entry.
     */
    public StreamRepositoryImpl(NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                PgProperties pgProperties) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        String schema = pgProperties.getSchema();
        substitutionMap = new HashMap<>();
        substitutionMap.put("stream", PgUtil.pgFullName(schema, "stream"));
        substitutionMap.put("copy_config", PgUtil.pgFullName(schema, "copy_config"));
        substitutionMap.put("cluster", PgUtil.pgFullName(schema, "cluster"));
        substitutionMap.put("stream_history", PgUtil.pgFullName(schema, "stream_history"));
        substitutionMap.put("restore_point", PgUtil.pgFullName(schema, "restore_point"));
        substitutionMap.put("restore", PgUtil.pgFullName(schema, "restore"));
        substitutionMap.put("action", PgUtil.pgFullName(schema, "action"));
        // The type placeholders below come from castToPgType rather than pgFullName. They are used
        // as suffixes, as in ":streamStatus ${::stream_status}", never as table names.
        substitutionMap.put("::stream_status", PgUtil.castToPgType(schema, "stream_status"));
        substitutionMap.put("stream_log", PgUtil.pgFullName(schema, "stream_log"));
        substitutionMap.put("::stream_log_status", PgUtil.castToPgType(schema, "stream_log_status"));
        substitutionMap.put("::restore_type", PgUtil.castToPgType(schema, "restore_type"));
        substitutionMap.put("::mirror_restore_mode", PgUtil.castToPgType(schema, "mirror_restore_mode"));
        substitutionMap.put("::rp_streaming_error_handling_mode", PgUtil.castToPgType(schema, "rp_streaming_error_handling_mode"));
        substitutionMap.put("::resume_handler_type", PgUtil.castToPgType(schema, "resume_handler_type"));
    }

    /**
     * Upserts a stream row and returns its joined info view. On an id conflict, only restore_id,
     * start_time, update_time, username, status, the error-handling mode, the resume handler and
     * is_force_restore are overwritten. The copy config, restore point, databases, flags and the
     * other columns keep their stored values.
     */
    @Override
    public Optional<StreamInfoEntity> save(StreamEntity entity) {
        // formatted runs on the raw template before placeholder substitution and fills the single
        // %s. With a non-null id it becomes ":id". With a null id it becomes "default", so the id
        // column takes its database default. For example, a new entity with no id yields "VALUES
        // (default, :copyConfigId, ...".
        String query = StringSubstitutorUtil.replace(substitutionMap,
                ("INSERT INTO ${stream} (\n" +
                "    id, copy_config_id, status, start_time, update_time,\n" +
                "    restore_id, restore_point_id, restore_type, username, databases,\n" +
                "    is_delta, is_force, is_force_restore, process_max, repository_path,\n" +
                "    mirror_restore_mode, rp_streaming_error_handling_mode, resume_handler, is_run_verify,\n" +
                "    is_group_promote)\n" +
                "VALUES (\n" +
                "    %s,\n" +
                "    :copyConfigId,\n" +
                "    :streamStatusValue ${::stream_status},\n" +
                "    :startTimeValue,\n" +
                "    :updateTime,\n" +
                "    :restoreId,\n" +
                "    :restorePointId,\n" +
                "    :restoreType ${::restore_type},\n" +
                "    :username,\n" +
                "    ARRAY[:{databases}]::text[],\n" +
                "    :delta,\n" +
                "    :force,\n" +
                "    :forceRestore,\n" +
                "    :processMax,\n" +
                "    :repositoryPath,\n" +
                "    :mirrorRestoreMode ${::mirror_restore_mode},\n" +
                "    :errorHandlingMode ${::rp_streaming_error_handling_mode},\n" +
                "    :resumeHandler ${::resume_handler_type},\n" +
                "    :runVerify,\n" +
                "    :groupPromote)\n" +
                "ON CONFLICT (id) DO UPDATE SET\n" +
                "    restore_id = :restoreId,\n" +
                "    start_time = :startTime,\n" +
                "    update_time = :updateTime,\n" +
                "    username = :username,\n" +
                "    status = :streamStatusValue ${::stream_status},\n" +
                "    rp_streaming_error_handling_mode = :errorHandlingMode ${::rp_streaming_error_handling_mode},\n" +
                "    resume_handler = :resumeHandler ${::resume_handler_type},\n" +
                "    is_force_restore = excluded.is_force_restore\n" +
                "RETURNING id")
                .formatted(entity.getId() != null ? ":id" : "default"));
        // Named parameters come from the entity's bean properties plus the two extra entries.
        // streamStatusValue falls back to INIT's value when the entity has no status, and
        // startTimeValue falls back to the current UTC wall-clock time. These defaults apply to
        // the VALUES list only. The conflict branch binds :startTime directly from the entity.
        Integer streamId = jdbcTemplate.query(query,
            BeanPropertySqlParameterSource.fromBeanAndMap(
                entity,
                Map.of("streamStatusValue", entity.getStatus() != null ? entity.getStatus().getValue() : StreamStatus.INIT.getValue(),
                "startTimeValue", entity.getStartTime() != null ? entity.getStartTime() : Timestamp.valueOf(LocalDateTime.now(ZoneId.of("UTC"))))
            ),
            PgUtil.getIntegerResultExtractor()
        );
        // A null from the integer extractor means RETURNING produced no id, so the write is
        // reported as failed with the entity's own id, which may itself be null.
        if (streamId == null) {
            throw new EntityUpdateException(entity.getId(), "stream");
        }
        // Re-reading through getStreamInfo returns cluster names and recovery_finish that the
        // insert itself does not return. The Optional is empty only if the row cannot be read
        // back.
        return getStreamInfo(streamId);
    }

    /**
     * Sets the status and stamps update_time with the current UTC wall-clock time.
     */
    @Override
    public void updateStatus(int id, final StreamStatus streamStatus) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${stream} " +
                "SET status = :streamStatus ${::stream_status}, " +
                "update_time = :now " +
                "WHERE id = :id");
        int result = jdbcTemplate.update(query, Map.of(
            "streamStatus", streamStatus.getValue(),
            "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
            "id", id
        ));
        // A missing stream id only produces an error log. Callers get no signal that nothing
        // changed.
        if (result == 0) {
            log.error("Stream with id '{}' has not been updated with status '{}'",  id, streamStatus.name());
        }
    }

    /**
     * Loads a single stream with its cluster names, restore point name, restore and action data,
     * and the copy config's auto-start settings. The restore point, restore and action are LEFT
     * JOINed, so a stream without them still returns a row with those fields null.
     */
    @Override
    public Optional<StreamDetailsEntity> getStreamDetails(int streamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "SELECT\n" +
            "       s.id as stream_id,\n" +
            "       s.copy_config_id,\n" +
            "       sc.id as source_cluster_id,\n" +
            "       sc.guid as source_cluster_guid,\n" +
            "       sc.name as source_cluster_name,\n" +
            "       tc.id as target_cluster_id,\n" +
            "       tc.guid as target_cluster_guid,\n" +
            "       tc.name as target_cluster_name,\n" +
            "       s.status as stream_status,\n" +
            "       s.start_time,\n" +
            "       s.restore_point_id,\n" +
            "       rp.name rp_name,\n" +
            "       s.restore_type,\n" +
            "       s.databases,\n" +
            "       s.is_delta,\n" +
            "       s.is_force,\n" +
            "       s.is_force_restore,\n" +
            "       s.process_max,\n" +
            "       s.username,\n" +
            "       s.repository_path,\n" +
            "       s.mirror_restore_mode,\n" +
            "       rc.id as restore_id,\n" +
            "       rc.action_id,\n" +
            "       ac.name as action_name,\n" +
            "       cc.is_auto_start,\n" +
            "       cc.auto_start_backup_types,\n" +
            "       s.rp_streaming_error_handling_mode,\n" +
            "       s.resume_handler,\n" +
            "       s.is_run_verify,\n" +
            "       s.is_group_promote\n" +
            "FROM\n" +
            "    ${stream} as s\n" +
            "INNER JOIN\n" +
            "    ${copy_config} as cc ON cc.id = s.copy_config_id\n" +
            "INNER JOIN\n" +
            "    ${cluster} as sc ON sc.id = cc.source_cluster_id\n" +
            "INNER JOIN\n" +
            "    ${cluster} as tc ON tc.id = cc.target_cluster_id\n" +
            "LEFT JOIN\n" +
            "    ${restore_point} as rp ON rp.id = s.restore_point_id\n" +
            "LEFT JOIN\n" +
            "    ${restore} as rc ON rc.id = s.restore_id\n" +
            "LEFT JOIN\n" +
            "    ${action} as ac ON ac.id = rc.action_id\n" +
            "WHERE\n" +
            "    s.id = :streamId\n" +
            "ORDER BY\n" +
            "    rc.id DESC\n" +
            "LIMIT 1");

        try {
            // The query is filtered by stream id and ends with LIMIT 1, so queryForObject sees at
            // most one row. Zero rows throws the exception caught below.
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query,
                    Map.of("streamId", streamId),
                    new StreamDetailsRowMapper()
                )
            );
        } catch (EmptyResultDataAccessException ed) {
            return Optional.empty();
        }
    }

    /**
     * Returns the stream's history entries in ascending start_time order.
     */
    @Override
    public Collection<StreamHistoryEntity> getStreamHistories(int streamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "SELECT id, status, start_time FROM ${stream_history}" +
            " WHERE stream_id = :streamId ORDER BY start_time");
        // query returns an empty list when nothing matches, so the catch only maps a stray
        // EmptyResultDataAccessException to the same empty result.
        try {
            return jdbcTemplate.query(query, Map.of("streamId", streamId), new StreamHistoryRowMapper());
        } catch (EmptyResultDataAccessException ed) {
            return Collections.emptyList();
        }
    }

    /**
     * Inserts one history row. stream_id, status and start_time come from the DTO's properties
     * streamId, streamStatus and startTime.
     */
    @Override
    public Integer createStreamHistory(StreamHistoryCreateDto streamHistoryCreateDto) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "INSERT INTO ${stream_history} (stream_id, status, start_time)" +
            " VALUES (" +
            "    :streamId, " +
            "    :streamStatus ${::stream_status}, " +
            "    :startTime) RETURNING id");

        // queryForObject reads the single id produced by RETURNING and converts it to Integer.
        return jdbcTemplate.queryForObject(query, new BeanPropertySqlParameterSource(streamHistoryCreateDto), Integer.class);
    }

    /**
     * Builds a filtered, paged stream listing. withReplicationLag chooses both the base query and
     * the row mapper flag, so the two must stay in step: the info query adds recovery_finish, and
     * the list query does not have it.
     */
    @Override
    public List<StreamInfoEntity> getList(StreamCriteriaDto criteriaDto,
                                          boolean withReplicationLag) {
        PeriodCriteriaSqlParameterSource periodCriteriaParameters = new PeriodCriteriaSqlParameterSource(
            criteriaDto.getPeriodCriteria());
        // Stays null when no statuses are requested. The status filter below is then left out and
        // the parameter is bound as null.
        List<String> streamStatuses = null;
        if (!CollectionUtils.isEmpty(criteriaDto.getStreamStatuses())) {
            // Status DTOs are reduced to their database values, so the array compared against
            // s.status holds strings that are then cast to the schema's status type.
            streamStatuses = criteriaDto.getStreamStatuses().stream()
                .map(StreamStatusDto::getValue)
                .toList();
        }
        // "WHERE 1 = 1" lets every optional filter start with AND. Each filter is added only when
        // its criteria field is non-null, and its parameter is read from the criteria bean's
        // property of the same name. For example, id 5 and source cluster name "a" give "WHERE 1 =
        // 1  AND s.id = :id  AND sc.name = :sourceClusterName ", followed by the period condition
        // on s.start_time and then the pagination clause.
        String query = StringSubstitutorUtil.replace(substitutionMap,
            (withReplicationLag ? STREAM_INFO_QUERY : STREAM_LIST_QUERY) +
                "WHERE 1 = 1 " +
                (criteriaDto.getId() != null ? " AND s.id = :id " : "") +
                (criteriaDto.getSourceClusterName() != null ? " AND sc.name = :sourceClusterName " : "") +
                (criteriaDto.getTargetClusterName() != null ? " AND tc.name = :targetClusterName " : "") +
                (criteriaDto.getUsername() != null ? " AND s.username = :username " : "") +
                (!CollectionUtils.isEmpty(streamStatuses) ? " AND s.status = ANY(ARRAY[:{streamStatuses}]${::stream_status}[]) " : "") +
                (criteriaDto.getRestoreType() != null ? " AND s.restore_type = :restoreType ${::restore_type} " : "") +
                (criteriaDto.getRestoreId() != null ? " AND s.restore_id = :restoreId " : "") +
                (criteriaDto.getCopyConfigId() != null ? " AND s.copy_config_id = :copyConfigId " : "") +
                (criteriaDto.getSourceClusterId() != null ? " AND cc.source_cluster_id = :sourceClusterId " : "") +
                (criteriaDto.getTargetClusterId() != null ? " AND cc.target_cluster_id = :targetClusterId " : "") +
                periodCriteriaParameters.queryCondition("s.start_time") +
                PgUtil.createPagination(criteriaDto.getPaginationCriteria()));
        // A HashMap is used instead of Map.of because streamStatuses may be null, and Map.of
        // rejects null values.
        Map<String, Object> params = new HashMap<>();
        params.put("streamStatuses", streamStatuses);
        // The combined source resolves parameters from both the criteria bean with the extra map
        // and the period criteria, which supplies the names used in its own start_time condition.
        return jdbcTemplate.query(query,
            new CombinedSqlParameterSource(
                BeanPropertySqlParameterSource.fromBeanAndMap(criteriaDto, params),
                periodCriteriaParameters
            ),
            new StreamInfoRowMapper(withReplicationLag));
    }

    /**
     * Reads one stream through STREAM_INFO_QUERY, so recovery_finish is filled for streaming
     * streams. save also calls this to return the stored row.
     */
    public Optional<StreamInfoEntity> getStreamInfo(int streamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap, STREAM_INFO_QUERY);
        // The WHERE clause is appended after substitution. This works because it contains no
        // placeholders, and the base query ends where a WHERE can follow.
        query += "WHERE s.id = :streamId";
        try {
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query,
                    Map.of("streamId", streamId),
                    new StreamInfoRowMapper(true)
                )
            );
        } catch (EmptyResultDataAccessException ed) {
            return Optional.empty();
        }
    }

    /**
     * Reads the bare stream row without joins. Its columns match what save writes, so it is the
     * counterpart used to rebuild a StreamEntity.
     */
    @Override
    public Optional<StreamEntity> get(int streamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "SELECT id, copy_config_id, status, start_time,\n" +
                "    update_time, restore_id, restore_point_id, restore_type,\n" +
                "    username, databases, repository_path,\n" +
                "    is_delta, is_force, is_force_restore, process_max, mirror_restore_mode,\n" +
                "    rp_streaming_error_handling_mode,\n" +
                "    resume_handler, is_run_verify, is_group_promote\n" +
                "FROM\n" +
                "    ${stream}\n" +
                "WHERE\n" +
                "    id = :streamId");
        try {
            return Optional.ofNullable(
                jdbcTemplate.queryForObject(query,
                    Map.of("streamId", streamId),
                    new StreamRowMapper()
                )
            );
        } catch (EmptyResultDataAccessException ed) {
            return Optional.empty();
        }
    }

    /**
     * Returns the stream log entry with the highest id for the stream, or empty when the stream
     * has none.
     */
    @Override
    public Optional<StreamLogEntity> getLatestStreamLog(int streamId) {
        try {
            String query = StringSubstitutorUtil.replace(substitutionMap,
                "SELECT id, stream_id, rp_id, status, rp_name, rp_time, recovery_start, recovery_finish" +
                " FROM ${stream_log}" +
                " WHERE stream_id = :streamId ORDER BY id DESC LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query, Map.of("streamId", streamId), new StreamLogRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    /**
     * Returns all log entries of the stream in ascending id order.
     */
    @Override
    public Collection<StreamLogEntity> getStreamLogList(int streamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "SELECT id, stream_id, rp_id, status, rp_name, rp_time, recovery_start, recovery_finish" +
            " FROM ${stream_log}" +
            " WHERE stream_id = :streamId ORDER BY id");
        try {
            return jdbcTemplate.query(query, Map.of("streamId", streamId), new StreamLogRowMapper());
        } catch (EmptyResultDataAccessException ed) {
            return Collections.emptyList();
        }
    }

    /**
     * Inserts a log row from the DTO's properties, casting status to the schema's log status type,
     * and returns the generated id.
     */
    @Override
    public int createStreamLog(StreamLogCreateDto criteriaDto) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "INSERT INTO ${stream_log} (stream_id, rp_id, status, rp_name, rp_time, recovery_start, recovery_finish)" +
            " VALUES (" +
            "    :streamId, " +
            "   :rpId, " +
            "   :status ${::stream_log_status}, " +
            "   :rpName, " +
            "   :rpTime, " +
            "   :recoveryStart, " +
            "   :recoveryFinish) RETURNING id");

        Integer id = jdbcTemplate.query(query, new BeanPropertySqlParameterSource(criteriaDto), PgUtil.getIntegerResultExtractor());
        // A null id means RETURNING gave no row. An exception is thrown instead of returning an id
        // the caller could not use.
        if (id == null) {
            throw new IllegalStateException("Repository config was not saved in postgres");
        }
        return id;
    }

    /**
     * Besides the status, this stamps recovery_finish with the current UTC time. That column is
     * what STREAM_INFO_QUERY takes the maximum of per stream.
     */
    @Override
    public void updateStreamLogStatus(int streamLogId, StreamLogStatus status) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
                "UPDATE ${stream_log} SET status = :status ${::stream_log_status}, " +
                "    recovery_finish = :now WHERE id = :streamLogId");
        // The timestamp comes from LocalDateTime in UTC, so the stored value holds UTC wall-clock
        // fields whatever the JVM's default zone is.
        int result = jdbcTemplate.update(query, Map.of(
            "status", status.getValue(),
            "now", Timestamp.valueOf(LocalDateTime.now(ZoneOffset.UTC)),
            "streamLogId", streamLogId
        ));
        // A missing log id only produces an error log, and no exception is thrown.
        if (result == 0) {
            log.error("StreamLog with id '{}' has not been updated with status '{}'", streamLogId, status.name());
        }
    }

    /**
     * Looks only at the other stream of the same copy config with the highest id, leaving out the
     * current one. The result is true only if that stream's status is 'down'.
     */
    @Override
    public boolean hasPreviousFailedStream(int copyConfigId, int currentStreamId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "SELECT s.status = 'down'${::stream_status}\n" +
            "FROM ${stream} s\n" +
            "WHERE s.copy_config_id = :copyConfigId AND s.id != :currentStreamId\n" +
            "ORDER BY s.id DESC\n" +
            "LIMIT 1\n");

        // The select yields one boolean: whether the status equals 'down' after the cast. If no
        // other stream exists, there is no row to read.
        Boolean result = jdbcTemplate.query(
            query,
            Map.of("copyConfigId", copyConfigId, "currentStreamId", currentStreamId),
            PgUtil.getBooleanResultExtractor()
        );
        // A null from the extractor, such as when no earlier stream exists, is treated as false.
        return result != null ? result : false;
    }

    /**
     * Reports whether the cluster is the source of a group-promote stream whose status is none of
     * restored, down, cancelled or impossible.
     */
    @Override
    public boolean isRunningStreamSource(int clusterId) {
        String query = StringSubstitutorUtil.replace(substitutionMap,
            "select\n" +
            "    true\n" +
            "from\n" +
            "    ${stream} s\n" +
            "inner join\n" +
            "    ${copy_config} cc ON cc.id = s.copy_config_id\n" +
            "where\n" +
            "    cc.source_cluster_id = :clusterId\n" +
            "    and s.is_group_promote\n" +
            "    and not (s.status = 'restored' or s.status = 'down' or s.status = 'cancelled' or s.status = 'impossible')\n");

        // Any matching row selects the constant true, and no match returns no rows.
        Boolean result = jdbcTemplate.query(
            query,
            Map.of("clusterId", clusterId),
            PgUtil.getBooleanResultExtractor()
        );
        // A null result, meaning no matching stream, is reported as false.
        return result != null ? result : false;
    }

}
