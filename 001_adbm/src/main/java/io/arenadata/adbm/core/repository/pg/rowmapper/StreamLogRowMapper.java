/*
 * Maps one stream log row into a StreamLogEntity through its constructor, in positional order: the
 * log id, stream id and restore point id, the status converted by StreamLogStatus.fromValue, the
 * restore point name and time, and the recovery start and finish times. getInt turns a NULL id
 * into 0.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StreamLogRowMapper implements RowMapper<StreamLogEntity> {
    @Override
    public StreamLogEntity mapRow(final ResultSet rs,
                                  final int rowNum) throws SQLException {
        return new StreamLogEntity(
                rs.getInt("id"),
                rs.getInt("stream_id"),
                rs.getInt("rp_id"),
                StreamLogStatus.fromValue(rs.getString("status")),
                rs.getString("rp_name"),
                rs.getTimestamp("rp_time"),
                rs.getTimestamp("recovery_start"),
                rs.getTimestamp("recovery_finish")
        );
    }
}
