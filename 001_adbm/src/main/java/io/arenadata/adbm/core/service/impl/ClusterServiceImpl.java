/*
 * Manages cluster records and cluster groups on top of ClusterRepository, and writes an audit
 * entry when a cluster is saved, has its status changed or is deleted. Deleting a cluster runs in
 * one transaction: dependent scheduler triggers, job history, backups, restore points, configs,
 * logical backup data and actions go first, and the cluster row goes last. Most group changes run
 * inside TransactionTemplate transactions and rewrite the stored allowed actions of members from
 * three fixed lists, so standalone clusters, group leaders and other members expose different
 * actions. getAvailableActions then trims those stored actions by cluster issues, service status
 * and backup availability.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.api.ui.binary.clustergroup.dto.ClusterGroupsCriteriaDto;
import io.arenadata.adbm.core.audit.AuditDiff;
import io.arenadata.adbm.core.audit.AuditHelper;
import io.arenadata.adbm.core.audit.AuditService;
import io.arenadata.adbm.core.audit.AuditedEntity;
import io.arenadata.adbm.core.audit.AuditedOperationType;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.common.PaginationSortingCriteriaDto;
import io.arenadata.adbm.core.exception.entity.EntityDoesNotExistException;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.LogicalBackupConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterConfigExtendedEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalClusterConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.beans.ConstructorProperties;
import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.lang.NonNull;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * Service provides possibility to CRUD clusters
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"clusterRepository",
        "backupService", "restorePointService", "jobService", "quartzService", "actionService",
        "backupConfigService", "logicalBackupRepositoryConfigService", "logicalBackupConfigRepository",
        "logicalBackupService", "logicalClusterConfigService", "logicalRestoreService", "auditService", "txTemplate", "messageProvider"
})))
@Slf4j
public class ClusterServiceImpl implements ClusterService {
    // Fields that AuditHelper compares when building the create, update and delete diffs for a
    // cluster.
    private static final List<String> CLUSTER_AUDIT_FIELDS = List.of("id", "name", "guid", "type", "state", "version", "isActive");
    // Nine actions for a cluster outside any group: getAvailableActions falls back to them when
    // nothing is stored, and deleteGroup stores them again for the group's original leader.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_DEFAULT = List.of(
            AvailableClusterActionDto.APPLY_BACKUP_CONFIG,
            AvailableClusterActionDto.BACKUP,
            AvailableClusterActionDto.CLEANUP,
            AvailableClusterActionDto.CREATE_RESTORE_POINT,
            AvailableClusterActionDto.RESTORE,
            AvailableClusterActionDto.RESTORE_TABLE,
            AvailableClusterActionDto.RESUME,
            AvailableClusterActionDto.TERMINATE,
            AvailableClusterActionDto.VERIFY
    );
    // Same as the default set without APPLY_BACKUP_CONFIG, because a leader's config comes from
    // the group; stored when a cluster becomes the first member of a group or is promoted.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER = List.of(
            AvailableClusterActionDto.BACKUP,
            AvailableClusterActionDto.CLEANUP,
            AvailableClusterActionDto.CREATE_RESTORE_POINT,
            AvailableClusterActionDto.RESTORE,
            AvailableClusterActionDto.RESTORE_TABLE,
            AvailableClusterActionDto.RESUME,
            AvailableClusterActionDto.TERMINATE,
            AvailableClusterActionDto.VERIFY
    );
    // Empty on purpose: storing it revokes every action of a member whose group state is neither
    // INIT nor LEADER.
    public static final Collection<AvailableClusterActionDto> AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER = List.of(
    );
    // isADPG tests membership in this set, which holds only ADPG.
    private static final Set<ClusterType> ADPG_CLUSTER_TYPES = Set.of(
            ClusterType.ADPG
    );
    private final ClusterRepository clusterRepository;
    private final BackupService backupService;
    private final RestorePointService restorePointService;
    private final JobService jobService;
    private final QuartzService quartzService;
    private final ActionService actionService;
    private final BackupConfigService backupConfigService;
    private final LogicalBackupRepositoryConfigService logicalBackupRepositoryConfigService;
    private final LogicalBackupConfigRepository logicalBackupConfigRepository;
    private final LogicalBackupService logicalBackupService;
    private final LogicalClusterConfigService logicalClusterConfigService;
    private final LogicalRestoreService logicalRestoreService;
    private final AuditService auditService;
    // Wraps multi-step writes so that a cascading delete or a group change commits or rolls back
    // as a whole.
    private final TransactionTemplate txTemplate;
    // Builds the translated texts used in the exceptions thrown below.
    private final MessageProvider messageProvider;

    @Override
    public ClusterEntity get(int id) {
        // Returns the cluster whether or not it is active; an unknown id gives
        // ResourceNotFoundException with API_CLUSTER_NOT_FOUND.
        return clusterRepository.get(id)
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by id %d", id),
                        InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @NonNull
    @Override
    public ClusterEntity getActive(int id) {
        // Unlike get, a found but inactive cluster raises BadRequestException; the check sits
        // inside map so it runs only when the cluster exists, and a missing one still gives
        // ResourceNotFoundException.
        return clusterRepository.get(id)
                .map(cluster -> {
                    if (!cluster.isActive()) {
                        throw new BadRequestException(String.format("Cluster with id %d isn't active", id));
                    }
                    return cluster;
                })
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by id %d", id),
                        InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @Override
    public List<ClusterEntity> getByName(String clusterName) {
        // No active filter here, and several clusters can share a name, which is why the result is
        // a list.
        return clusterRepository.getByName(clusterName);
    }

    @Override
    public ClusterEntity getByGuid(UUID clusterGuid) {
        // Same rules as getActive but keyed by guid: inactive gives BadRequestException, absent
        // gives ResourceNotFoundException.
        return clusterRepository.getByGuid(clusterGuid)
                .map(cluster -> {
                    if (!cluster.isActive()) {
                        throw new BadRequestException(String.format("Cluster with guid [ %s ] isn't active", clusterGuid));
                    }
                    return cluster;
                })
                .orElseThrow(() -> new ResourceNotFoundException(String.format("Cluster not found by guid %s", clusterGuid),
                        InternalCoreApiCode.API_CLUSTER_NOT_FOUND));
    }

    @Override
    public List<ClusterEntity> getAll(ClusterCriteriaDto clusterCriteriaDto) {
        // Inactive clusters are dropped in memory after the query, so criteria asking for inactive
        // clusters return nothing here; getNotActiveClusters calls the repository directly for
        // that reason.
        return clusterRepository.getAll(clusterCriteriaDto)
                .stream()
                .filter(ClusterEntity::isActive)
                .toList();
    }

    @Override
    public List<ClusterEntity> getList(PaginationSortingCriteriaDto criteriaDto) {
        // Filtering happens after the repository applies pagination, so a page can hold fewer
        // entries than the requested size when inactive clusters fall on it.
        return clusterRepository.getList(criteriaDto)
                .stream()
                .filter(ClusterEntity::isActive)
                .toList();
    }

    @Override
    public ClusterEntity save(ClusterEntity cluster) {
        // The previous state is read before saving so the audit can tell a create from an update.
        ClusterEntity oldCluster = null;
        // The guid wins when present; the name is used only without a guid, and only a single
        // match counts as the old record, so zero or two matches are audited as a create.
        if (cluster.getGuid() != null) {
            oldCluster = clusterRepository.getByGuid(cluster.getGuid()).orElse(null);
        } else if (cluster.getName() != null) {
            List<ClusterEntity> byName = clusterRepository.getByName(cluster.getName());
            if (byName.size() == 1) {
                oldCluster = byName.get(0);
            }
        }

        // The returned entity, not the argument, is compared in the audit and handed back to the
        // caller.
        ClusterEntity newCluster = clusterRepository.save(cluster);

        List<AuditDiff> audit;
        AuditedOperationType auditedOperationType;
        if (oldCluster == null) {
            audit = AuditHelper.auditCreatedEntity(newCluster,
                    CLUSTER_AUDIT_FIELDS);
            auditedOperationType = AuditedOperationType.CREATE;
        } else {
            audit = AuditHelper.auditUpdatedEntity(oldCluster, newCluster,
                    CLUSTER_AUDIT_FIELDS);
            auditedOperationType = AuditedOperationType.UPDATE;
        }

        // The audit entry is labelled with the name of the argument, not of the saved entity.
        auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, auditedOperationType, audit);
        return newCluster;
    }

    @Override
    public void updateStatusAndInternalVersion(ClusterEntity cluster,
                                               DatabaseDto databaseDto) {
        int clusterId = cluster.getId();
        ClusterEntity newCluster = cluster;
        // The status name must match a ClusterState constant exactly, or valueOf throws
        // IllegalArgumentException before anything is written.
        ClusterState clusterState = ClusterState.valueOf(databaseDto.getStatus().toString());

        // Without a version only the status is updated, so the stored version isn't set to NULL.
        if (databaseDto.getVersion() != null) {
            log.info("Updating internal version to {} and status to {} for cluster {}",
                    databaseDto.getVersion(),
                    databaseDto.getStatus(), clusterId);
            clusterRepository.updateStatusAndInternalVersion(clusterId, clusterState, databaseDto.getVersion());
            // newCluster is an in-memory copy built with the with-methods; it is not reread from
            // the repository and serves only as the after-state for the audit diff.
            newCluster = newCluster.withInternalVersion(databaseDto.getVersion())
                    .withState(clusterState);
        } else {
            log.info("Updating status to {} for clusterId - {}", databaseDto.getStatus(), clusterId);
            clusterRepository.updateStatus(clusterId, clusterState);
            newCluster = newCluster.withState(clusterState);
        }

        // The diff is taken against the passed-in cluster, so the audit reflects changes relative
        // to whatever state the caller held.
        List<AuditDiff> audit = AuditHelper.auditUpdatedEntity(cluster, newCluster,
                CLUSTER_AUDIT_FIELDS);
        auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, AuditedOperationType.UPDATE, audit);

        log.debug("Status updated for cluster {}", clusterId);
    }

    @Override
    public void updateBackupConfigValid(int clusterId, boolean backupConfigValid) {
        clusterRepository.updateBackupConfigValid(clusterId, backupConfigValid);
    }

    @Override
    public void updateTopology(int clusterId, ClusterTopology clusterTopology) {
        // Topology is stamped with the application clock and recorded as coming from user system
        // on localhost with origin BINARY_BACKUP; the last argument is passed as null.
        clusterRepository.saveActiveClusterTopology(clusterId,
                new ActiveClusterTopology(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK),
                        clusterTopology, "system", "localhost", ActionOrigin.BINARY_BACKUP), null);
    }

    @Override
    public void updateAllowedActions(int clusterId, Collection<AvailableClusterActionDto> allowedActions) {
        clusterRepository.updateAllowedActions(clusterId, allowedActions);
    }

    @Override
    public ActiveClusterTopology getTopology(int clusterId) {
        // A missing topology raises IllegalArgumentException with a translated message, not the
        // ResourceNotFoundException used for clusters.
        return clusterRepository.getActiveClusterTopology(clusterId)
                .orElseThrow(() -> new IllegalArgumentException(
                        messageProvider.get(TranslatedMessage.CLUSTER_HAS_NO_TOPOLOGY, clusterId)));
    }

    @Override
    public boolean isADPG(ClusterType clusterType) {
        return ADPG_CLUSTER_TYPES.contains(clusterType);
    }

    @Override
    public void delete(int id) {
        // The whole cascade runs in one transaction; an unknown id does nothing and writes no
        // audit.
        txTemplate.executeWithoutResult(transactionStatus -> clusterRepository.get(id)
                .ifPresent(cluster -> {
                    // The cluster's references to its backup and logical backup configs are
                    // cleared before those configs are deleted further down.
                    if (cluster.getBackupConfigId() != null) {
                        clusterRepository.nullifyBackupConfigId(cluster.getId());
                    }

                    if (cluster.getLogicalBackupConfigId() != null) {
                        clusterRepository.nullifyLogicalBackupConfigId(cluster.getId());
                    }

                    // Scheduler triggers are grouped under the cluster id as a string, so removing
                    // that group unschedules every trigger of this cluster.
                    quartzService.unScheduleByTriggerGroup(String.valueOf(cluster.getId()));
                    // Dependent data is removed before clusterRepository.delete, which stays the
                    // last data step of the cascade.
                    jobService.deleteHistoryByClusterId(cluster.getId());
                    backupService.deleteByClusterId(id);
                    deleteRestorePointsByClusterId(id);
                    deleteConfigsByClusterId(id);
                    logicalBackupService.deleteByClusterId(id);
                    logicalRestoreService.deleteByClusterId(id);
                    logicalClusterConfigService.remove(id);
                    logicalBackupConfigRepository.deleteByClusterId(id);
                    logicalBackupRepositoryConfigService.deleteByClusterId(id);
                    actionService.deleteByClusterId(id);
                    actionService.removeActiveClusterTopology(id);
                    clusterRepository.delete(id);

                    // The audit uses the cluster read at the start of the transaction, so it
                    // records the values that were deleted.
                    List<AuditDiff> audit = AuditHelper.auditDeletedEntity(cluster, CLUSTER_AUDIT_FIELDS);
                    auditService.auditEntity(cluster.getName(), AuditedEntity.CLUSTER, AuditedOperationType.DELETE, audit);
                }));
    }

    // Deletes the backup config behind each cluster config one call at a time through
    // backupConfigService.
    private void deleteConfigsByClusterId(int id) {
        Collection<ClusterConfigExtendedEntity> clusterConfigs = backupConfigService.getAllClusterConfigs(id);
        if (!clusterConfigs.isEmpty()) {
            for (ClusterConfigExtendedEntity clusterConfigExtendedEntity : clusterConfigs) {
                backupConfigService.delete(clusterConfigExtendedEntity.getBackupConfigId());
            }
        }

    }

    // Collects the ids of all restore points of the cluster and deletes them in a single batch
    // call; with none, no delete call is made.
    private void deleteRestorePointsByClusterId(int id) {
        List<RestorePointEntity> restorePoints = restorePointService.getRestorePoints(id);
        if (!restorePoints.isEmpty()) {
            List<Integer> rpIdsList = new ArrayList<>();

            for (RestorePointEntity restorePoint : restorePoints) {
                int restorePointEntityId = restorePoint.getId();
                rpIdsList.add(restorePointEntityId);
            }
            restorePointService.deleteRestorePointByRestorePointIdList(rpIdsList);
        }
    }

    @Override
    public void disabled(int clusterId) {
        clusterRepository.disabled(clusterId);
    }

    @Override
    public Collection<ClusterEntity> getNotActiveClusters() {
        // Goes to the repository directly because getAll would filter every inactive cluster out.
        ClusterCriteriaDto clusterCriteriaDto = ClusterCriteriaDto.builder()
                .isActive(false)
                .build();

        return clusterRepository.getAll(clusterCriteriaDto);
    }

    @Override
    public List<AvailableClusterActionDto> getAvailableActions(final ClusterEntity cluster, final ServiceStatusDto status) {
        final List<ClusterIssueRecord> issues = getIssues(cluster.getId());
        // Any unsupported_version issue yields an empty list regardless of status, config or
        // group.
        final boolean hasVersionIssues = issues.stream().anyMatch(issue -> issue.getIssueType().equals(ClusterIssueType.unsupported_version));
        if (hasVersionIssues) {
            log.warn("Cluster {} has issues", cluster.getId());
            return Collections.emptyList();
        }

        // Group membership is only looked up when the cluster carries a group id; otherwise it
        // stays empty and the cluster is treated as standalone.
        Optional<ClusterGroupElementEntity> groupMember = Optional.empty();
        if (cluster.getClusterGroupId() != null) {
            groupMember = getClusterGroupMember(cluster.getId());
        }
        List<AvailableClusterActionDto> allowedActions = clusterRepository.getAllowedActions(cluster.getId());
        // Without a backup config: a DOWN service gives nothing, otherwise the stored actions are
        // returned untouched, or just APPLY_BACKUP_CONFIG when none are stored.
        if (cluster.getBackupConfigId() == null) {
            if (ServiceStatusDto.DOWN.equals(status)) {
                return List.of();
            }
            if (!allowedActions.isEmpty()) {
                return allowedActions;
            } else {
                return List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG);
            }
        }

        // With a config and the service DOWN, a group member that is not LEADER gets nothing,
        // while a leader or standalone cluster gets only RESTORE.
        if (ServiceStatusDto.DOWN.equals(status)) {
            return groupMember.isPresent() && groupMember.get().getGroupState() != GroupState.LEADER
                    ? List.of()
                    : List.of(AvailableClusterActionDto.RESTORE);
        }

        // Backup checks below use the group's original cluster id for a member; for example
        // cluster 7 in a group whose original cluster is 3 is judged by the backups of cluster 3.
        int clusterId = groupMember
                .map(ClusterGroupElementEntity::getOriginalClusterId)
                .orElseGet(cluster::getId);

        // no stored allowed actions outside a group: fall back to the defaults
        if (allowedActions.isEmpty() && groupMember.isEmpty()) {
            allowedActions = new ArrayList<>(AVAILABLE_ACTIONS_DEFAULT);
        }

        // result is the same list object as allowedActions, so the removals below change that
        // list.
        List<AvailableClusterActionDto> result = allowedActions;
        // CREATE_RESTORE_POINT stays only when at least one backup is available for a restore
        // point.
        if (result.contains(AvailableClusterActionDto.CREATE_RESTORE_POINT)) {
            Collection<BackupEntity> availableBackupsForRestorePoint = backupService
                    .getAvailableBackupsForRestorePoint(clusterId);
            if (availableBackupsForRestorePoint.isEmpty()) {
                result.remove(AvailableClusterActionDto.CREATE_RESTORE_POINT);
            }
        }

        // RESUME stays only when a latest backup exists; the present branch is empty because only
        // absence matters.
        if (result.contains(AvailableClusterActionDto.RESUME)) {
            Optional<BackupEntity> latestBackupEntity = backupService.getLatestBackup(clusterId);
            latestBackupEntity.ifPresentOrElse(backupEntity -> {
            }, () -> result.remove(AvailableClusterActionDto.RESUME));
        }

        // With no done backup both restore actions go; RESTORE_TABLE is only removed here when
        // RESTORE is also listed. For the nine defaults, backups present but none done, seven
        // actions remain.
        if (result.contains(AvailableClusterActionDto.RESTORE)
                && !backupService.isExistDone(clusterId)) {
            result.remove(AvailableClusterActionDto.RESTORE);
            result.remove(AvailableClusterActionDto.RESTORE_TABLE);
        }
        return result;
    }

    @Override
    public void nullifyBackupConfigId(int clusterId) {
        clusterRepository.nullifyBackupConfigId(clusterId);
    }

    @Override
    public void replaceIssues(int clusterId, List<ClusterIssueRecord> issues, ClusterIssueType type) {
        clusterRepository.replaceIssues(clusterId, issues, type);
    }

    @Override
    public List<ClusterIssueRecord> getIssues(int clusterId) {
        return clusterRepository.getIssues(clusterId);
    }

    @Override
    public void addClusterToGroup(int clusterId, int groupId, Integer backupConfigId) {
        // All checks and writes share one transaction, so a failed check rolls back any group
        // header change made before it.
        txTemplate.executeWithoutResult(transactionStatus -> {
            ClusterGroupEntity clusterGroup = getGroup(groupId);
            // Rejects a cluster already in this group in any state except INIT; an INIT entry
            // passes this check.
            clusterGroup.getClusters().stream()
                    .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == clusterId
                            && clusterGroupMember.getGroupState() != GroupState.INIT)
                    .findFirst()
                    .ifPresent(clusterGroupMember -> {
                        throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_MEMBER_OF_SAME_GROUP));
                    });

            // A second check through the repository rejects membership in any group.
            if (clusterRepository.isMemberOfAnyGroup(clusterId)) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_MEMBER_OF_ANOTHER_GROUP));
            }

            // The first member of an empty group becomes its original cluster and needs an APPLIED
            // latest backup config, else the exception rolls back the transaction.
            if (clusterGroup.getClusters().isEmpty()) {
                ClusterGroupRecord cgRecord = clusterGroup.getClusterGroup();
                // Marks the jOOQ record's fields as changed so that saveGroup writes all of them.
                cgRecord.changed(true);
                cgRecord.setOriginalClusterId(clusterId);
                BackupConfigEntity backupConfig = backupConfigService.getLatest(clusterId);
                if (backupConfig == null || backupConfig.getStatus() != BackupConfigStatus.APPLIED) {
                    throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_NEEDS_BACKUP_CONFIG));
                }
                // The group takes its timeline from the backup config, and the leader election
                // time is set from the application clock.
                cgRecord.setTimelineId(backupConfig.getTimelineId());
                cgRecord.setLastLeaderElection(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
                clusterRepository.saveGroup(cgRecord);
                clusterRepository.updateAllowedActions(clusterId, AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER);
            }

            // The membership row is inserted for every added cluster, with the given
            // backupConfigId, which may be null.
            clusterRepository.addClusterToGroup(clusterId, groupId, backupConfigId);

            // Same emptiness test as above, applied to the group loaded at the start, so only the
            // first member is made LEADER.
            if (clusterGroup.getClusters().isEmpty()) {
                // The newest restore point by creation time becomes the member's restore point in
                // the group; with none, null is stored.
                Integer restorePointId = restorePointService.getRestorePoints(clusterId).stream()
                        .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                        .map(RestorePointEntity::getId)
                        .orElse(null);
                clusterRepository.changeClusterStateInGroup(clusterId, groupId, GroupState.LEADER);
                clusterRepository.changeClusterRpInGroup(clusterId, groupId, restorePointId);
            }
        });
    }

    @Override
    public void removeClusterFromGroup(int clusterId, int groupId) {
        txTemplate.executeWithoutResult(transactionStatus -> {
            ClusterEntity cluster = get(clusterId);
            ClusterGroupEntity clusterGroup = getGroup(groupId);
            // The original cluster cannot leave its group; the null check is needed because
            // comparing a null Integer with an int would throw NullPointerException.
            if (clusterGroup.getClusterGroup().getOriginalClusterId() != null &&
                    clusterGroup.getClusterGroup().getOriginalClusterId() == clusterId) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.ORIGINAL_CLUSTER_OF_GROUP, cluster.getName()));
            }
            // The current LEADER cannot be removed either; the message names the group and the
            // leader.
            clusterGroup.getClusters().stream()
                    .filter(clusterGroupMember -> clusterGroupMember.getClusterId() == clusterId
                            && clusterGroupMember.getGroupState() == GroupState.LEADER)
                    .findFirst()
                    .ifPresent(clusterGroupMember -> {
                        throw new IllegalArgumentException(messageProvider
                                .get(TranslatedMessage.CLUSTER_LEADER_OF_GROUP, clusterGroup.getClusterGroup().getName(), clusterGroupMember.getClusterName()));
                    });

            clusterRepository.removeClusterFromGroup(clusterId, groupId);

            // After removal the timeline is raised by one and saved through the repository, which
            // bypasses this class's audited save, and only APPLY_BACKUP_CONFIG is left allowed.
            cluster.setTimelineId(cluster.getTimelineId() + 1);
            clusterRepository.save(cluster);
            updateAllowedActions(clusterId, List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG));
        });
    }

    @Override
    public ClusterGroupRecord saveGroup(ClusterGroupRecord group) {
        try {
            // The name is trimmed before saving, so names differing only by surrounding spaces
            // count as duplicates; a DuplicateKeyException becomes IllegalArgumentException naming
            // the trimmed name.
            group.setName(group.getName().trim());
            return clusterRepository.saveGroup(group);
        } catch (DuplicateKeyException ex) {
            throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.CLUSTER_GROUP_ALREADY_EXISTS, group.getName()));
        }
    }

    @Override
    public ClusterGroupEntity getGroup(int groupId) {
        ClusterGroupEntity clusterGroup = clusterRepository.getGroup(groupId);
        // A null from the repository becomes EntityDoesNotExistException with a translated message
        // naming the group id.
        if (clusterGroup == null) {
            throw new EntityDoesNotExistException(messageProvider.get(TranslatedMessage.ENTITY_NOT_EXISTS,
                    messageProvider.get(TranslatedMessage.CLUSTER_GROUP), groupId));
        }
        return clusterGroup;
    }

    @Override
    public ClusterGroupEntity getGroupByCluster(int clusterId) {
        return clusterRepository.getGroupByCluster(clusterId);
    }

    @Override
    public List<ClusterGroupEntity> getGroups(ClusterGroupsCriteriaDto criteriaDto) {
        return clusterRepository.getGroups(criteriaDto);
    }

    @Override
    public void deleteGroup(ClusterGroupEntity clusterGroup) {
        // For a group with original cluster 3 as LEADER and members 5 and 7, clusters 5 and 7 get
        // a higher timeline and only APPLY_BACKUP_CONFIG, and cluster 3 gets the default actions
        // back; if 3 is no longer LEADER it is treated like the others.
        txTemplate.executeWithoutResult(ts -> {
            clusterGroup.getClusters().stream()
                    .filter(groupMember -> groupMember.getClusterId() != clusterGroup.getClusterGroup().getOriginalClusterId()
                            || groupMember.getGroupState() != GroupState.LEADER)
                    .forEach(groupMember -> {
                        ClusterEntity cluster = get(groupMember.getClusterId());
                        cluster.setTimelineId(cluster.getTimelineId() + 1);
                        clusterRepository.save(cluster);
                        updateAllowedActions(groupMember.getClusterId(), List.of(AvailableClusterActionDto.APPLY_BACKUP_CONFIG));
                    });
            clusterGroup.getClusters().stream()
                    .filter(groupMember -> groupMember.getClusterId() == clusterGroup.getClusterGroup().getOriginalClusterId()
                            && groupMember.getGroupState() == GroupState.LEADER)
                    .forEach(groupMember -> updateAllowedActions(groupMember.getClusterId(), AVAILABLE_ACTIONS_DEFAULT));
            // The group row is deleted last, in the same transaction as the member updates.
            clusterRepository.deleteGroup(clusterGroup.getClusterGroup().getId());
        });
    }

    @Override
    public void changeClusterStateInGroup(int clusterId, int groupId, GroupState groupState) {
        txTemplate.executeWithoutResult(ts -> {
            // The state change and the action revocation commit together.
            clusterRepository.changeClusterStateInGroup(clusterId, groupId, groupState);

            // revoke actions that are not allowed on a group member other than INIT or LEADER
            if (groupState != GroupState.INIT && groupState != GroupState.LEADER) {
                clusterRepository.updateAllowedActions(clusterId, AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER);
            }
        });
    }

    @Override
    public void changeClusterRpInGroup(int clusterId, int groupId, int restorePointId) {
        clusterRepository.changeClusterRpInGroup(clusterId, groupId, restorePointId);
    }

    @Override
    public void promoteClusterInGroup(int clusterId, int groupId) {
        // Demotion of the other members, the new leader's state, the election time and its actions
        // all commit in one transaction.
        txTemplate.executeWithoutResult(ts -> {
            ClusterGroupEntity group = getGroup(groupId);
            // Members in INIT are left alone; every other member but the target becomes CONFIGURED
            // with no allowed actions.
            group.getClusters().stream()
                    .filter(member -> member.getGroupState() != GroupState.INIT
                            && member.getClusterId() != clusterId)
                    .forEach(member -> {
                        clusterRepository.changeClusterStateInGroup(member.getClusterId(),
                                member.getClusterGroupId(),
                                GroupState.CONFIGURED);

                        // revoke actions that are not allowed for a demoted member
                        clusterRepository.updateAllowedActions(member.getClusterId(), AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER);
                    });

            clusterRepository.changeClusterStateInGroup(clusterId, groupId, GroupState.LEADER);

            // Uses the default system clock, whereas addClusterToGroup takes the election time
            // from AppConfiguration.SYSTEM_CLOCK.
            group.getClusterGroup().setLastLeaderElection(LocalDateTime.now());
            // Marks the record's fields as changed so saveGroup persists the new election time.
            group.getClusterGroup().changed(true);
            clusterRepository.saveGroup(group.getClusterGroup());
            clusterRepository.updateAllowedActions(clusterId,
                    AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER);
        });
    }

    @Override
    public Optional<ClusterGroupElementEntity> getClusterGroupMember(int clusterId) {
        return clusterRepository.getClusterGroupMember(clusterId);
    }

    @Override
    public boolean isClusterGroupMember(int clusterId) {
        return clusterRepository.isMemberOfAnyGroup(clusterId);
    }

    @Override
    public int getGroupLeader(int groupId) {
        return clusterRepository.getGroupLeader(groupId);
    }

    @Override
    public ClusterGroupRecord getClustersGroup(int... clusterIds) {
        // Passes the cluster ids straight to the repository, which resolves the group record for
        // them.
        return clusterRepository.getClustersGroup(clusterIds);
    }

    @Override
    public boolean isMemberOfAnyGroup(int clusterId) {
        return clusterRepository.isMemberOfAnyGroup(clusterId);
    }
}
