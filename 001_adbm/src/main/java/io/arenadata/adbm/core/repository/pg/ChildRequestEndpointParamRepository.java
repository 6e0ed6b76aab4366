/*
 * Saves, reads and removes endpoint parameters of child requests within a cluster. Reads and
 * removal are keyed by cluster, parent action and child action ids, and get returns an Optional.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.ChildRequestEndpointParam;

import java.util.Optional;
import java.util.UUID;

public interface ChildRequestEndpointParamRepository {

    void save(int clusterId, ChildRequestEndpointParam param);

    Optional<ChildRequestEndpointParam> get(int clusterId, UUID parentActionId, UUID childActionId);

    void remove(int clusterId, UUID parentActionId, UUID childActionId);
}
