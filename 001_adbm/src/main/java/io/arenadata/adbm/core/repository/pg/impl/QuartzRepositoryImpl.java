/*
 * Reads the Quartz scheduler tables to list triggers and job names. getTriggers starts from a
 * fixed SELECT and adds WHERE conditions only for the criteria that are present. It then appends
 * ordering and paging and maps each row with QuartzTriggerRowMapper. getJobNames returns every job
 * name with no filtering or paging.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.model.pagination.Pagination;
import io.arenadata.adbm.core.repository.pg.QuartzRepository;
import io.arenadata.adbm.core.repository.pg.dto.JobMonitoringCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.job.QuartzTriggerEntity;
import io.arenadata.adbm.core.repository.pg.rowmapper.QuartzTriggerRowMapper;
import io.arenadata.adbm.core.utils.PgUtil;

import java.beans.ConstructorProperties;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.val;
import org.springframework.jdbc.core.namedparam.NamedParameterJdbcTemplate;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"jdbcTemplate"})))
public class QuartzRepositoryImpl implements QuartzRepository {
    // Trigger group used for jobs with no cluster; a cluster id of 0 in the criteria is translated
    // to this value.
    protected static final String DEFAULT_QUARTZ_GROUP = "DEFAULT";
    private final NamedParameterJdbcTemplate jdbcTemplate;

    // The left join keeps triggers whose group matches no cluster id, such as the default group,
    // with null cluster columns; c.id is cast to varchar because trigger_group is text.
    private static final String JOBS_QUERY = "select\n" +
            "    trigger_name, trigger_group, job_name, job_group, description,\n" +
            "    next_fire_time, prev_fire_time, priority, trigger_state, trigger_type, start_time,\n" +
            "    end_time, calendar_name, misfire_instr, job_data, sched_name,\n" +
            "    c.id cluster_id, c.name cluster_name, c.guid cluster_guid\n" +
            "from\n" +
            "    quartz.qrtz_triggers qt\n" +
            "left join\n" +
            "    adbm.cluster c on c.id::varchar = qt.trigger_group\n";

    @Override
    public Collection<QuartzTriggerEntity> getTriggers(JobMonitoringCriteriaDto jobMonitoringCriteria) {
        val query = new StringBuilder(JOBS_QUERY);

        // Pagination is dereferenced unconditionally below, so the criteria must carry a non-null
        // one.
        Pagination pagination = jobMonitoringCriteria.getPagination();
        val params = new HashMap<String, Object>();

        val conditions = new ArrayList<String>();
        Optional.ofNullable(jobMonitoringCriteria.getJobName()).ifPresent(jobName -> {
            // ILIKE makes the job name match case-insensitive.
            conditions.add("(job_name ILIKE :jobName)");
            params.put("jobName", PgUtil.pgLikeParam(jobName));
        });
        // cluster id 0 stands for the default Quartz group
        Optional.ofNullable(jobMonitoringCriteria.getClusterId())
                .map(clusterIdValue -> clusterIdValue == 0 ? DEFAULT_QUARTZ_GROUP : String.valueOf(clusterIdValue))
                .ifPresent(clusterId -> {
                    conditions.add("(trigger_group = :clusterId)");
                    params.put("clusterId", clusterId);
                });

        // With no job name and no cluster id the WHERE clause is omitted and all triggers are
        // paged; with both, they are joined by AND.
        if (!conditions.isEmpty()) {
            query.append(" WHERE ").append(String.join(" AND ", conditions));
        }
        // Ordering by job_name gives limit/offset pages a defined order.
        query.append(" ORDER BY job_name limit :limit offset :offset");
        params.put("limit", pagination.getLimit());
        params.put("offset", pagination.getOffset());

        return jdbcTemplate.query(query.toString(), params, new QuartzTriggerRowMapper());
    }

    @Override
    public Collection<String> getJobNames() {
        // Each row is mapped to its job_name string.
        return jdbcTemplate.query("SELECT job_name FROM quartz.qrtz_job_details", (rs, rowNum) -> rs.getString("job_name"));
    }

}
