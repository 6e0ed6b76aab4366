/*
 * Maps one job history row to a JobHistoryEntity through its positional constructor. cluster_id is
 * read with getObject so it can stay null, status is converted with JobStatus.fromValue, and
 * start_date and end_date are kept as SQL timestamps.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.job.JobHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.job.JobStatus;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class JobHistoryRowMapper implements RowMapper<JobHistoryEntity> {
    @Override
    public JobHistoryEntity mapRow(final ResultSet resultSet, final int i) throws SQLException {
        return new JobHistoryEntity(resultSet.getLong("id"),
                resultSet.getString("job_name"),
                resultSet.getObject("cluster_id", Integer.class),
                resultSet.getString("cluster_guid"),
                resultSet.getString("cluster_name"),
                resultSet.getString("sched_name"),
                resultSet.getString("host_id"),
                JobStatus.fromValue(resultSet.getString("status")),
                resultSet.getTimestamp("start_date"),
                resultSet.getTimestamp("end_date"),
                resultSet.getString("error_msg"));
    }
}
