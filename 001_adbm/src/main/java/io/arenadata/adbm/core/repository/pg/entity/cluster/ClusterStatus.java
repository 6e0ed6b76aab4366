/*
 * Gives repository code its own cluster status type that maps each database cluster state to the
 * same-named constant.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.db.model.enums.ClusterState;

public enum ClusterStatus {
    UP,
    DOWN,
    REQUIRE_AGENT_UPGRADE;

    public static ClusterStatus from(ClusterState clusterStatusType) {
        // A null state maps to null, because the switch below would throw a NullPointerException
        // on null.
        if (clusterStatusType == null) {
            return null;
        }
        return switch (clusterStatusType) {
            case UP -> UP;
            case DOWN -> DOWN;
            case REQUIRE_AGENT_UPGRADE -> REQUIRE_AGENT_UPGRADE;
        };
    }
}
