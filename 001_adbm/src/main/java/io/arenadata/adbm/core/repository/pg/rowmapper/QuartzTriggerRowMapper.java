/*
 * Maps a scheduler trigger row, joined with cluster columns, onto QuartzTriggerEntity by
 * constructor position, so the argument order must match. Fire, start and end times are read as
 * longs, where NULL becomes 0. job_data is taken as raw bytes. cluster_id uses getObject with
 * Integer.class, so a trigger without a cluster gets null rather than 0.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.job.QuartzTriggerEntity;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class QuartzTriggerRowMapper implements RowMapper<QuartzTriggerEntity> {

    @Override
    public QuartzTriggerEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        return new QuartzTriggerEntity(
                rs.getString("trigger_name"),
                rs.getString("trigger_group"),
                rs.getString("job_name"),
                rs.getString("job_group"),
                rs.getString("description"),
                rs.getLong("next_fire_time"),
                rs.getLong("prev_fire_time"),
                rs.getInt("priority"),
                rs.getString("trigger_state"),
                rs.getString("trigger_type"),
                rs.getLong("start_time"),
                rs.getLong("end_time"),
                rs.getString("calendar_name"),
                rs.getInt("misfire_instr"),
                rs.getBytes("job_data"),
                rs.getString("sched_name"),
                rs.getObject("cluster_id", Integer.class),
                rs.getString("cluster_name"),
                rs.getString("cluster_guid")
        );
    }
}
