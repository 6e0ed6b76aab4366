/*
 * Keeps a history of job runs in the job_history table. createRunning inserts a RUNNING row
 * stamped with this instance's host and the current UTC time and returns its id, which
 * updateStatus or setError later use to close that row with an end date. correcting marks rows
 * left RUNNING beyond an age limit as UNKNOWN, and deleteByStartDate purges old rows in id-range
 * batches. get builds a filtered, paginated query from optional criteria, and each SQL string gets
 * its schema-qualified table names and status cast from the shared substitution map.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.properties.PgProperties;
import io.arenadata.adbm.core.repository.pg.JobHistoryRepository;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCreateDto;
import io.arenadata.adbm.core.repository.pg.dto.JobHistoryCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.JobHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;
import io.arenadata.adbm.core.repository.pg.rowmapper.JobHistoryRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;
import io.arenadata.adbm.core.utils.StringSubstitutorUtil;
import io.arenadata.adbm.core.utils.namedparam.BeanPropertySqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.CombinedSqlParameterSource;
import io.arenadata.adbm.core.utils.namedparam.PeriodCriteriaSqlParameterSource;

import jakarta.validation.constraints.NotNull;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.LongStream;

import org.apache.camel.util.Pair;
import org.apache.camel.util.StreamUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.dao.EmptyResultDataAccessException;
import org.springframework.jdbc.core.namedparam.MapSqlParameterSource;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

/**
 * Implementation of {@link JobHistoryRepository}.
 */
@Repository
public class JobHistoryRepositoryImpl implements JobHistoryRepository {
    private static final Logger log = LoggerFactory.getLogger(JobHistoryRepositoryImpl.class);

    /**
     * Written as error_msg on rows that correcting closes.
     */
    private static final String CORRECTING_ERROR_MSG = "Job was not finished";
    /**
     * Every timestamp is taken as UTC wall-clock time and converted with Timestamp.valueOf, so
     * start and end dates are comparable with each other and with the correcting cutoff.
     */
    private static final ZoneId UTC_ZONE_ID = ZoneId.of("UTC");

    private final NamedParameterJdbcTemplate jdbcTemplate;
    /**
     * Taken from eureka.instance.hostname and stored as host_id on every row this instance
     * creates.
     */
    private final String host;
    private final Map<String, String> substitutionMap;

    public JobHistoryRepositoryImpl(final NamedParameterJdbcTemplate namedParameterJdbcTemplate,
                                    final PgProperties pgProperties,
                                    @Value("${eureka.instance.hostname}") final String host) {
        this.jdbcTemplate = namedParameterJdbcTemplate;
        this.host = host;
        String schema = pgProperties.getSchema();
        // The "::job_status" entry expands to a cast produced by PgUtil.castToPgType and is placed
        // after status literals and parameters so they compare as the job_status type; "running"
        // inlines the RUNNING value as a SQL literal.
        this.substitutionMap = Map.of(
                "job_history", PgUtil.pgFullName(schema, "job_history"),
                "cluster", PgUtil.pgFullName(schema, "cluster"),
                "::job_status", PgUtil.castToPgType(schema, "job_status"),
                "running", JobStatus.RUNNING.getValue()
        );
    }

    @Override
    public Collection<JobHistoryEntity> get(final JobHistoryCriteriaDto criteriaDto) {
        try {
            // Null job names become an empty array, which drops the job-name clause and binds no
            // name parameters.
            String[] jobNames = criteriaDto.getJobNames() != null ? criteriaDto.getJobNames().toArray(String[]::new) : new String[0];
            PeriodCriteriaSqlParameterSource periodCriteriaParameters =
                    new PeriodCriteriaSqlParameterSource(criteriaDto.getPeriodCriteria());
            String clusterCriteria = "";
            // A cluster id of 0 selects rows that have no cluster (cluster_id IS NULL); a null id
            // applies no cluster filter at all.
            if (criteriaDto.getClusterId() != null) {
                clusterCriteria = criteriaDto.getClusterId() == 0 ? "and cluster_id is null " : "and cluster_id = :clusterId ";
            }
            // Each job name gets its own indexed parameter, OR-ed inside parentheses; two names
            // produce "AND ( job_name ILIKE :{jobNames.0} OR job_name ILIKE :{jobNames.1}) ".
            // Statuses are bound as a list and compared against an array cast to job_status, and
            // the period condition applies to start_date.
            String query = StringSubstitutorUtil.replace(substitutionMap, "SELECT\n" +
                    "    jh.id, job_name, cluster_id, cluster_name, sched_name, host_id,\n" +
                    "    status, start_date, end_date, error_msg,\n" +
                    "    c.guid cluster_guid\n" +
                    "FROM\n" +
                    "    ${job_history} jh\n" +
                    "left join\n" +
                    "    ${cluster} c on c.id = jh.cluster_id\n" +
                    "WHERE 1=1\n" +
                    ((jobNames.length > 0) ? "AND ( " +
                            IntStream.range(0, jobNames.length).mapToObj(i -> String.format("job_name ILIKE :{jobNames.%d}", i))
                                    .collect(Collectors.joining(" OR ")) + ") " : "") +
                    (criteriaDto.getClusterName() != null ? "AND cluster_name = :clusterName " : "") +
                    clusterCriteria +
                    (criteriaDto.getSchedulerName() != null ? "AND sched_name ILIKE :schedulerName " : "") +
                    (criteriaDto.getHostId() != null ? "AND host_id ILIKE :hostId " : "") +
                    ((criteriaDto.getStatuses() != null && !criteriaDto.getStatuses().isEmpty()) ? "AND status = ANY (ARRAY[:{statuses}]${::job_status}[]) " : "") +
                    periodCriteriaParameters.queryCondition("start_date") +
                    PgUtil.createPagination(criteriaDto.getPaginationCriteria()));
            // Parameters come from four sources: the indexed job names, the scheduler and host
            // patterns prepared by pgLikeParam plus the status values, the criteria bean
            // properties such as clusterId and clusterName, and the period criteria.
            return jdbcTemplate.query(query,
                    new CombinedSqlParameterSource(
                            new MapSqlParameterSource(
                                    IntStream.range(0, jobNames.length).boxed().collect(Collectors.toMap(i -> String.format("jobNames.%d", i), i -> jobNames[i]))),
                            new MapSqlParameterSource(Map.of(
                                    "schedulerName", PgUtil.pgLikeParam(criteriaDto.getSchedulerName()),
                                    "hostId", PgUtil.pgLikeParam(criteriaDto.getHostId()),
                                    "statuses", StreamUtils.stream(criteriaDto.getStatuses()).map(JobStatus::getValue).collect(Collectors.toList())
                            )),
                            new BeanPropertySqlParameterSource(criteriaDto),
                            periodCriteriaParameters),
                    new JobHistoryRowMapper());
        } catch (EmptyResultDataAccessException e) {
            return Collections.emptyList();
        }
    }

    @Override
    public Optional<JobHistoryEntity> findByJobNameAndClusterId(final @NotNull String jobName, final int clusterId) {
        try {
            // The newest run is picked by ordering on start_date descending with LIMIT 1;
            // clusterId is a primitive int, so rows with a null cluster never match.
            String query = StringSubstitutorUtil.replace(substitutionMap, "SELECT\n" +
                    "    id, job_name, cluster_id, cluster_name, sched_name, host_id,\n" +
                    "    status, start_date, end_date, error_msg\n" +
                    "FROM ${job_history}\n" +
                    "WHERE job_name = :jobName AND cluster_id = :clusterId\n" +
                    "ORDER BY start_date desc\n" +
                    "LIMIT 1");
            return Optional.ofNullable(jdbcTemplate.queryForObject(query,
                    new MapSqlParameterSource(Map.of("jobName", jobName, "clusterId", clusterId)),
                    new JobHistoryRowMapper()));
        } catch (EmptyResultDataAccessException e) {
            return Optional.empty();
        }
    }

    @Override
    public long createRunning(final JobHistoryCreateDto createDto) {
        String query = StringSubstitutorUtil.replace(substitutionMap, "INSERT INTO\n" +
                "    ${job_history} (job_name, cluster_id, cluster_name, sched_name, host_id, status, start_date)\n" +
                "VALUES(\n" +
                "    :jobName,\n" +
                "    :clusterId,\n" +
                "    :clusterName,\n" +
                "    :schedulerName,\n" +
                "    :host,\n" +
                "    '${running}'${::job_status},\n" +
                "    :startDate)\n" +
                "RETURNING id");
        // The extractor returns the generated id or throws when no row comes back; orElseThrow
        // covers a null result from the query call.
        return Optional
                .ofNullable(jdbcTemplate.query(query,
                        BeanPropertySqlParameterSource.fromBeanAndMap(createDto, Map.of(
                                "host", host,
                                "startDate", Timestamp.valueOf(LocalDateTime.now(UTC_ZONE_ID)))),
                        rs -> {
                            if (rs.next()) {
                                return rs.getLong("id");
                            }

                            throw new IllegalStateException("Can't get id for job: " + createDto.getJobName());
                        }))
                .orElseThrow(() -> new IllegalStateException("Can't insert job history record"));
    }

    @Override
    public void updateStatus(final long id, final JobStatus jobStatus) {
        // The new status is cast through the substituted suffix and end_date is set to the current
        // UTC time. If not exactly one row is updated, the problem is logged rather than thrown.
        String query = StringSubstitutorUtil.replace(substitutionMap, "UPDATE ${job_history} SET " +
                "status = :jobStatus ${::job_status}, " +
                "end_date = :endDate WHERE id = :id");
        int result = jdbcTemplate.update(query,
                Map.of("jobStatus", jobStatus.getValue(),
                        "endDate", Timestamp.valueOf(LocalDateTime.now(UTC_ZONE_ID)),
                        "id", id));
        if (result != 1) {
            log.error("Can't update job history record with id = " + id);
        }
    }

    @Override
    public void setError(final long id, final String errorMessage) {
        // Same as updateStatus, but the status is always ERROR and the message is stored alongside
        // it.
        String query = StringSubstitutorUtil.replace(substitutionMap, "UPDATE ${job_history} SET " +
                "status = :jobStatus ${::job_status}, " +
                "end_date = :endDate, " +
                "error_msg = :errorMessage " +
                "WHERE id = :id");
        int result = jdbcTemplate.update(query,
                Map.of("jobStatus", JobStatus.ERROR.getValue(),
                        "endDate", Timestamp.valueOf(LocalDateTime.now(UTC_ZONE_ID)),
                        "errorMessage", errorMessage,
                        "id", id));
        if (result != 1) {
            log.error("Can't update job history record with id = " + id);
        }
    }

    @Override
    public void correcting(final int expireDuration) {
        // Targets rows still RUNNING whose start_date is at or before the cutoff, i.e. at least
        // expireDuration seconds old.
        String query = StringSubstitutorUtil.replace(substitutionMap, "UPDATE ${job_history} SET " +
                "status = :jobStatus ${::job_status}, " +
                "end_date = :endDate, " +
                "error_msg = :errorMessage " +
                "WHERE status = '${running}'${::job_status} AND start_date <= :correctingStartTime");
        Timestamp now = Timestamp.valueOf(LocalDateTime.now(UTC_ZONE_ID));
        // With expireDuration 3600 and now 12:00, the cutoff is 11:00, so a RUNNING row started at
        // 10:59 becomes UNKNOWN with the "not finished" message, while one started at 11:30 is
        // left alone.
        Timestamp correctingStartTime = Timestamp.from(now.toInstant().minusSeconds(expireDuration));
        // The affected row count is not checked; matching no rows is the normal case.
        jdbcTemplate.update(query,
                Map.of("jobStatus", JobStatus.UNKNOWN.getValue(),
                        "endDate", now,
                        "errorMessage", CORRECTING_ERROR_MSG,
                        "correctingStartTime", correctingStartTime));
    }

    @Override
    public void deleteByClusterId(final int clusterId) {
        String query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${job_history} WHERE cluster_id = :clusterId");
        // Deletes every history row of the cluster; no rows matched is not treated as an error.
        jdbcTemplate.update(query, Map.of("clusterId", clusterId));
    }

    @Override
    public void deleteByStartDate(final Timestamp timestamp, int batchSize) {
        // Finds the lowest and highest id among rows started at or before the timestamp; the
        // batches below then cover the whole id span between them.
        String query = StringSubstitutorUtil.replace(substitutionMap, "SELECT min(id) as min, max(id) as max FROM ${job_history} WHERE start_date <= :timestamp");
        // The aggregate always yields one row; with no matches both values are SQL NULL, which
        // getLong reads as 0, so the filter on the right value skips the deletion.
        Pair<Long> minMax = jdbcTemplate.query(query, Map.of("timestamp", timestamp), resultSet -> resultSet.next() ?
                new Pair<>(resultSet.getLong("min"), resultSet.getLong("max")) : null);
        Optional.ofNullable(minMax)
                .filter(value -> value.getRight() != 0)
                .ifPresent(value -> {
                    Long min = value.getLeft();
                    Long max = value.getRight();
                    // The span is split into ceil((max - min) / batchSize) batches, at least one.
                    // For min 100, max 350 and batchSize 100 that gives 3 batches starting at 100,
                    // 200 and 300; when min and max are both 100 it gives one batch.
                    long count = Math.max((long) Math.ceil((max.doubleValue() - min.doubleValue()) / batchSize), 1L);

                    LongStream.range(0, count)
                            .map(i -> min + i * batchSize)
                            .forEach(minVal -> {
                                // Each batch ends at minVal + batchSize, capped at max; the
                                // batches above become 100–200, 200–300 and 300–350.
                                long maxVal = Optional.of(minVal + batchSize)
                                        .filter(val -> val < max)
                                        .orElse(max);

                                deleteByQueryIdRange(minVal, maxVal);
                            });
                });
    }

    /**
     * BETWEEN includes both bounds. A range that deletes nothing is logged rather than thrown, so
     * the remaining batches still run.
     */
    private void deleteByQueryIdRange(long min, long max) {
        String query = StringSubstitutorUtil.replace(substitutionMap, "DELETE FROM ${job_history} WHERE id BETWEEN :min AND :max");
        int result = jdbcTemplate.update(query, Map.of("min", min, "max", max));
        if (result == 0) {
            log.error("Can't delete job history between ids: {} - {}", min, max);
        }
    }
}
