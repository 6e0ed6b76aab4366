/*
 * Maps a cluster lock row to a ClusterLockEntity. last_health_check is read as a long, which gives
 * 0 when NULL. root_action_id must be non-null, because UUID.fromString throws on null.
 */
package io.arenadata.adbm.core.repository.pg.rowmapper;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.repository.pg.entity.ClusterLockEntity;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.UUID;

import org.springframework.jdbc.core.RowMapper;

public class ClusterLockMapper implements RowMapper<ClusterLockEntity> {
    @Override
    public ClusterLockEntity mapRow(ResultSet rs, int rowNum) throws SQLException {
        // lock_type goes through ClusterLockType.fromValue, and getBoolean turns a NULL
        // is_aggregation into false.
        return new ClusterLockEntity(rs.getInt("cluster_id"),
                ClusterLockType.fromValue(rs.getString("lock_type")),
                rs.getLong("last_health_check"),
                UUID.fromString(rs.getString("root_action_id")),
                rs.getBoolean("is_aggregation"));
    }
}
