/*
 * Decides whether a cluster's most recent restore can be retried, returning a retry flag, that
 * restore, and whether a start command failed. The check is a chain of early exits: first the
 * restore status, then a valid backup near the restore point, then the status of the parent action
 * and of its problem child actions.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.service.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RetryRestoreResult;
import io.arenadata.adbm.core.api.ui.binary.restore.service.PossibleRetryRestoreService;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class PossibleRetryRestoreServiceImpl implements PossibleRetryRestoreService {
    /**
     * Child action types whose failure makes a retry possible; RECOVER_ADB_CLUSTER counts here but
     * not toward the start-command flag.
     */
    private static final Set<ActionType> PROBLEM_RESTORE_ACTIONS =
            Set.of(ActionType.SELF_RESTORE_COMMAND, ActionType.RECOVER_ADB_CLUSTER,
                    ActionType.PARALLEL_MIRROR_RESTORE_COMMAND);
    /**
     * Restore statuses that allow a retry; any other status, or no restore at all, yields a
     * negative result.
     */
    private static final Set<RestoreStatus> RETRY_STATUS =
            Set.of(RestoreStatus.INIT, RestoreStatus.FAILED, RestoreStatus.STOPPED);
    private final RestoreService restoreService;
    private final BackupService backupService;
    private final ActionService actionService;

    @Override
    public RetryRestoreResult checkByCluster(int clusterId) {
        RestoreDetailsEntity latestRestoreByCluster = restoreService.getLatestRestoreByCluster(clusterId);
        if (latestRestoreByCluster == null || !RETRY_STATUS.contains(latestRestoreByCluster.getStatus())) {
            return new RetryRestoreResult(false, null, false);
        }
        // Without a valid backup near the target restore point there is nothing to restore from,
        // so the retry is refused.
        if (backupService.getNearestToRestorePointValidBackup(clusterId,
                latestRestoreByCluster.getTarget().getRestorePointId()) == null) {
            return new RetryRestoreResult(false, null, false);
        }
        ActionEntity parentAction = actionService.get(latestRestoreByCluster.getActionId());
        List<ActionEntity> problemActions = actionService.getAllChildActions(parentAction.getId()).stream()
                .filter(action -> PROBLEM_RESTORE_ACTIONS.contains(action.getType()))
                .collect(Collectors.toList());
        // A DONE parent leaves nothing to retry; otherwise at least one problem child must be
        // FAILED. Example: a FAILED parent whose only failed child is RECOVER_ADB_CLUSTER passes
        // here, but gets false below.
        if (ActionStatus.DONE == parentAction.getStatus()
                || problemActions.stream().noneMatch(pa -> ActionStatus.FAILED == pa.getStatus())) {
            return new RetryRestoreResult(false, null, false);
        }
        // True only when a self-restore or parallel mirror restore command failed, not when only
        // cluster recovery failed.
        boolean startRestoreCommandFailed = problemActions.stream().anyMatch(pa ->
                (ActionType.SELF_RESTORE_COMMAND == pa.getType() && ActionStatus.FAILED == pa.getStatus()) ||
                        ((ActionType.PARALLEL_MIRROR_RESTORE_COMMAND == pa.getType() && ActionStatus.FAILED == pa.getStatus())));
        return new RetryRestoreResult(true, latestRestoreByCluster, startRestoreCommandFailed);
    }
}
