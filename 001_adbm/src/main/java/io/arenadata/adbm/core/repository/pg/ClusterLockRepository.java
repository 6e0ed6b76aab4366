/*
 * Stores cluster locks. get looks a lock up by cluster id and lock type and returns an Optional,
 * and other lookups go by cluster, by action or return all. A lock's aggregation flag can be set
 * and a lock removed, both by cluster and type.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.repository.pg.entity.ClusterLockEntity;

import java.util.Collection;
import java.util.Optional;
import java.util.UUID;

public interface ClusterLockRepository {

    Optional<ClusterLockEntity> get(int clusterId, ClusterLockType type);

    Collection<ClusterLockEntity> getByClusterId(int clusterId);

    Collection<ClusterLockEntity> getByActionId(UUID actionId);

    Collection<ClusterLockEntity> getAll();

    void save(ClusterLockEntity lock);

    /**
     * Sets the aggregation flag on the lock found by cluster id and type, without passing a whole
     * entity as save does.
     */
    void setAggregation(int clusterId, ClusterLockType type, boolean isAggregation);

    void remove(int clusterId, ClusterLockType type);
}
