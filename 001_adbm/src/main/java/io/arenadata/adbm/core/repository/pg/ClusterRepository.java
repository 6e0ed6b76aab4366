/*
 * Declares storage access for clusters and the data hung on them: lookups by criteria, page, name,
 * guid or int id; status, version and backup-config updates; the active topology stored with a
 * saga id; allowed actions; typed issues; and cluster group membership. Clusters are keyed by int
 * id everywhere except the name and guid lookups. Group calls pair a group id with a cluster id,
 * but not always in the same argument order.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface ClusterRepository {
    List<ClusterEntity> getAll(ClusterCriteriaDto criteria);

    List<ClusterEntity> getList(PaginationSortingCriteriaDto criteria);

    /**
     * Returns a List rather than an Optional, so a name lookup can yield zero or several clusters.
     */
    List<ClusterEntity> getByName(String clusterName);

    Optional<ClusterEntity> getByGuid(UUID clusterGuid);

    ClusterEntity save(ClusterEntity cluster);

    void delete(int clusterId);

    Optional<ClusterEntity> get(int clusterId);

    void disabled(int clusterId);

    void nullifyBackupConfigId(int clusterId);

    void updateStatus(int clusterId, ClusterState state);

    void updateStatusAndInternalVersion(int clusterId, ClusterState state, String internalVersion);

    void updateBackupConfigValid(int clusterId, boolean valid);

    void nullifyLogicalBackupConfigId(int clusterId);

    /**
     * The saga id is passed in alongside the topology. getActiveClusterTopology reads the topology
     * back as an Optional, and removeActiveClusterTopology takes only the cluster id.
     */
    void saveActiveClusterTopology(int clusterId,
                                   ActiveClusterTopology activeTopology,
                                   UUID logicTopologySagaId);

    Optional<ActiveClusterTopology> getActiveClusterTopology(int clusterId);

    void removeActiveClusterTopology(int clusterId);

    List<AvailableClusterActionDto> getAllowedActions(int clusterId);

    void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions);

    /**
     * The issue type is given alongside the replacement list. getIssues takes only the cluster id
     * and has no type filter.
     */
    void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType issueType);

    List<ClusterIssueRecord> getIssues(int clusterId);

    /**
     * restorePointId is a boxed Integer, so the signature admits null, as in
     * changeClusterRpInGroup.
     */
    void addClusterToGroup(int clusterId, int groupId, Integer restorePointId);

    /**
     * Takes the group id first, the reverse of addClusterToGroup. Both are int, so swapped
     * arguments still compile.
     */
    void removeClusterFromGroup(int groupId, int clusterId);

    ClusterGroupRecord saveGroup(ClusterGroupRecord newClusterGroup);

    /**
     * Returns the entity directly rather than an Optional, unlike get and getByGuid for clusters.
     */
    ClusterGroupEntity getGroup(int groupId);

    ClusterGroupEntity getGroupByCluster(int clusterId);

    List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteriaDto);

    void deleteGroup(int groupId);

    void changeClusterStateInGroup(int groupId,
                                   int clusterId,
                                   GroupState state);

    void changeClusterRpInGroup(int groupId,
                                int clusterId,
                                Integer restorePointId);

    boolean isMemberOfAnyGroup(int clusterId);

    Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId);

    int getGroupLeader(int groupId);

    /**
     * Varargs, so it can be called with no ids at all. Whatever the count, one ClusterGroupRecord
     * comes back.
     */
    ClusterGroupRecord getClustersGroup(int... clusterIds);
}
