/*
 * Contract for building a new action entity for a cluster, and for deriving an active cluster
 * topology record from an action and a topology snapshot.
 */
package io.arenadata.adbm.core.factory.action;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;

public interface ActionFactory {
    ActionEntity create(int clusterId, CreateActionParam createActionParam);

    ActiveClusterTopology create(ActionEntity currentAction, ClusterTopology clusterTopology);
}
