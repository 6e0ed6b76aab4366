/*
 * Holds the endpoint URIs for the cluster-group actions: adding a cluster, promoting a new leader,
 * deleting a cluster from a group and deleting a group. Each route builder uses the URI it
 * consumes from as that route's id, so those values must stay unique within the Camel context.
 */
package io.arenadata.adbm.core.camel.clustergroup;

public interface ClusterGroupRoutes {
    /**
     * Add-cluster steps: start, optional backup config apply, member state change, error and
     * finish.
     */
    String DIRECT_ADD_CLUSTER_TO_GROUP_START = "direct:addClusterToGroup_start";
    String DIRECT_APPLY_BACKUP_CONFIGURATION = "direct:addClusterToGroup_applyBackupConfiguration";
    String DIRECT_CHANGE_MEMBER_STATE = "direct:addClusterToGroup_changeMemberState";
    String DIRECT_ADD_CLUSTER_TO_GROUP_ERROR = "direct:addClusterToGroup_error";
    String DIRECT_ADD_CLUSTER_TO_GROUP_FINISH = "direct:addClusterToGroup_finish";

    /**
     * Promote-new-leader steps, named for demoting the old leader, promoting the new one, and
     * applying or restoring backup configurations.
     */
    String DIRECT_PROMOTE_NEW_GROUP_LEADER_START = "direct:promoteNewGroupLeader_start";
    String PROMOTE_NEW_GROUP_LEADER_CHANGE_MEMBER_STATE = "promoteNewGroupLeader_changeMemberState";
    String DIRECT_DEMOTE_OLD_LEADER_APPLY_BACKUP_CONFIGURATION = "direct:promoteNewGroupLeader_demoteOldGroupLeaderApplyBackupConfiguration";
    String DIRECT_PROMOTE_NEW_LEADER_APPLY_BACKUP_CONFIGURATION = "direct:promoteNewGroupLeader_promoteNewGroupLeaderApplyBackupConfiguration";
    String DIRECT_PROMOTE_NEW_LEADER_RESTORE_BACKUP_CONFIGURATION = "direct:promoteNewGroupLeader_promoteNewGroupLeaderRestoreBackupConfiguration";
    String DIRECT_PROMOTE_NEW_LEADER_PROMOTE_LEADER = "direct:promoteNewGroupLeader_promoteLeader";
    String DIRECT_PROMOTE_NEW_GROUP_LEADER_ERROR = "direct:promoteNewGroupLeader_error";
    String DIRECT_PROMOTE_NEW_GROUP_LEADER_FINISH = "direct:promoteNewGroupLeader_finish";

    /**
     * Delete-member steps; the apply-original-config step is reached only when a config to restore
     * exists.
     */
    String DIRECT_DELETE_CLUSTER_FROM_GROUP_START = "direct:deleteClusterFromGroup_start";
    String DIRECT_DELETE_CLUSTER_FROM_GROUP_DELETE_MEMBER = "direct:deleteClusterFromGroup_deleteMember";
    String DIRECT_DELETE_CLUSTER_FROM_GROUP_APPLY_ORIGINAL_CONFIG = "direct:deleteClusterFromGroup_applyOriginalConfig";
    String DIRECT_DELETE_CLUSTER_FROM_GROUP_ERROR = "direct:deleteClusterFromGroup_error";
    String DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH = "direct:deleteClusterFromGroup_finish";

    /**
     * Delete-group steps, in which the original config is applied before the current leader's
     * config.
     */
    String DIRECT_DELETE_GROUP_START = "direct:deleteGroup_start";
    String DIRECT_DELETE_GROUP_DELETE_GROUP = "direct:deleteGroup_deleteGroup";
    String DIRECT_DELETE_GROUP_APPLY_CURRENT_LEADER_CONFIG = "direct:deleteGroup_applyCurrentLeaderConfig";
    String DIRECT_DELETE_GROUP_APPLY_ORIGINAL_CONFIG = "direct:deleteGroup_applyOriginalConfig";
    String DIRECT_DELETE_GROUP_ERROR = "direct:deleteGroup_error";
    String DIRECT_DELETE_GROUP_FINISH = "direct:deleteGroup_finish";
}
