/*
 * Row model for a cluster lock: the cluster id, the lock type, a last health-check value, the root
 * action id and an aggregation flag.
 */
package io.arenadata.adbm.core.repository.pg.entity;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;

import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

@Data
@NoArgsConstructor
@AllArgsConstructor
public class ClusterLockEntity {
    private int clusterId;
    private ClusterLockType lockType;
    private long lastHealthCheck;
    private UUID rootActionId;
    private boolean aggregation;

    /**
     * Leaves aggregation at its default of false.
     */
    public ClusterLockEntity(int clusterId, ClusterLockType lockType,
                             long lastHealthCheck, UUID rootActionId) {
        this.clusterId = clusterId;
        this.lockType = lockType;
        this.lastHealthCheck = lastHealthCheck;
        this.rootActionId = rootActionId;
    }
}
