/*
 * Mixin for services that must resolve which cluster id to act on when a cluster may belong to a
 * cluster group; implementers supply the cluster service and message provider that the default
 * methods use. A standalone cluster resolves to its own id. A grouped cluster resolves to the
 * group's original cluster id once its membership, and optionally its leadership, has been
 * checked.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.GroupState;

public interface ClusterGroupUtil {
    /**
     * Defaults to requiring the cluster to be the group leader.
     */
    default int checkGroupAndGetClusterId(ClusterEntity cluster) {
        return checkGroupAndGetClusterId(cluster, true);
    }

    default int checkGroupAndGetClusterId(ClusterEntity cluster, boolean checkLeader) {
        if (cluster.getClusterGroupId() == null) {
            return cluster.getId();
        }

        // Membership is checked against the group's element list. A cluster that the service maps
        // to a group but that is absent from the group's elements fails with a translated message.
        ClusterGroupEntity clusterGroup = getClusterService().getGroupByCluster(cluster.getId());
        ClusterGroupElementEntity clusterGroupElement = clusterGroup.getClusters().stream()
                .filter(groupMember -> groupMember.getClusterId() == cluster.getId())
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException(
                        getMessageProvider().get(TranslatedMessage.CLUSTER_NOT_IN_THE_GROUP,
                                clusterGroup.getClusterGroup().getName(),
                                cluster.getName())));
        // With checkLeader false, any member state passes.
        if (checkLeader && clusterGroupElement.getGroupState() != GroupState.LEADER) {
            throw new IllegalArgumentException(
                    getMessageProvider().get(TranslatedMessage.CLUSTER_NOT_LEADER,
                            clusterGroup.getClusterGroup().getName(),
                            cluster.getName()));
        }

        return clusterGroup.getClusterGroup().getOriginalClusterId();
    }

    ClusterService getClusterService();
    MessageProvider getMessageProvider();
}
