/*
 * Maps a stream history row into a StreamHistoryEntity by passing its id, its status text
 * converted by StreamStatus.fromValue, and its start time to the constructor in that order.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.core.repository.pg.entity.stream.StreamHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;

import java.sql.ResultSet;
import java.sql.SQLException;

import org.springframework.jdbc.core.RowMapper;

public class StreamHistoryRowMapper implements RowMapper<StreamHistoryEntity> {

    @Override
    public StreamHistoryEntity mapRow(final ResultSet rs,
                                      final int rowNum) throws SQLException {
        return new StreamHistoryEntity(rs.getInt("id"),
                StreamStatus.fromValue(rs.getString("status")),
                rs.getTimestamp("start_time"));
    }
}
