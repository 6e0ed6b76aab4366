/*
 * Persistence contract for actions, which are linked as parents and children, together with their
 * status, progress and per-action progress records. Single-id lookups mostly return Optional,
 * while criteria, tree and batch queries return collections.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface ActionRepository {

    ActionEntity save(ActionEntity action);

    Optional<ActionEntity> get(UUID actionId);

    Collection<ActionEntity> getActionTree(UUID actionId);

    /**
     * Batch lookup with no per-id Optional, so callers must match the returned entities back to
     * the requested ids themselves.
     */
    Collection<ActionEntity> get(Collection<UUID> actionId);

    List<ActionEntity> getActions(ActionsCriteriaDto params);

    /**
     * Получить дочерние действия текущего действия
     *
     * @param actionId ID действия, от которого обеспечить дочерние элементы
     */
    List<ActionEntity> getChildActions(UUID actionId);

    /**
     * Получить последнее действие START_BACKUP в рамках кластера
     *
     * @param clusterId ID кластера
     */
    Optional<ActionEntity> getLatestStartBackupAction(int clusterId);

    /**
     * Returns a bare UUID, not an Optional as get(UUID) does.
     */
    UUID getRootIdByChildId(UUID childActionId);

    List<ActionEntity> getAllChildActions(UUID actionId);

    List<ActionEntity> getAllParentActions(UUID actionId);

    /**
     * Applies one status to every id in the collection in a single call.
     */
    void updateStatus(Collection<UUID> ids, ActionStatus status);

    /**
     * Progress is a BigDecimal, so fractional values keep exact decimal precision.
     */
    void updateProgress(UUID id, BigDecimal progress);

    void deleteByClusterId(int clusterId);

    /**
     * Overloads getActions(ActionsCriteriaDto); this form is keyed by a single action id instead
     * of criteria.
     */
    Collection<ActionEntity> getActions(UUID actionId);

    ActionEntity getLastRouteAction(UUID actionId);

    List<ActionProgressRecord> getActionProgress(UUID actionId);

    /**
     * Receives the per-record progress list and the overall total in one call, and returns a list
     * of UUIDs.
     */
    List<UUID> saveActionProgress(UUID actionId,
                                  List<ActionProgressRecord> progressRecords,
                                  BigDecimal totalProgress);
}
