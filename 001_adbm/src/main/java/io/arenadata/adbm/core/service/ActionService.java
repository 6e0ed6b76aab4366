/*
 * Contract for reading and writing action entities and their trees, plus per-cluster topology
 * snapshots, statuses and progress rows. Actions are keyed by UUID and cluster data by int id.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;

import java.math.BigDecimal;
import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface ActionService {
    ActionEntity get(UUID id);
    Collection<ActionEntity> getActionTree(UUID id);
    /**
     * Returns a plain entity, not an Optional, unlike getParentExceededActions.
     */
    ActionEntity getLatestStartBackupAction(int clusterId);
    List<ActionEntity> getActions(ActionsCriteriaDto filter);
    /**
     * The snapshot is stored per cluster together with the action id. getActiveClusterTopology and
     * removeActiveClusterTopology take only the cluster id.
     */
    void saveActiveClusterTopology(int clusterId, ActiveClusterTopology topology, UUID actionId);
    ActiveClusterTopology getActiveClusterTopology(int clusterId);
    void removeActiveClusterTopology(int clusterId);
    /**
     * Sets one status for a whole collection of action ids in a single call.
     */
    void updateStatusPg(Collection<UUID> actionIds, ActionStatus actionStatusPg);
    void updateProgress(UUID actionId, BigDecimal progress);
    Collection<UUID> getCurrentClusterActionId(int clusterId, ActionOrigin actionOrigin);
    List<ActionEntity> getChildActions(UUID rootActionId);
    ActionEntity save(ActionEntity action);
    /**
     * Maps a child action id to the id of its root, the key that getChildActions and
     * getAllChildActions expect.
     */
    UUID getRootIdByChildId(UUID childActionId);
    Collection<ActionEntity> getAllChildActions(UUID rootActionId);
    void deleteByClusterId(int clusterId);
    RouteType getRouteTypeFromChildAction(UUID actionId);
    Collection<ActionEntity> getParentActions(UUID id);
    /**
     * Empty Optional when no parent action exceeds the given timeout for the route.
     */
    Optional<ActionEntity> getParentExceededActions(long timeout, UUID routeId);
    void saveWithActualizationStatuses(ActionEntity action);
    Collection<ActionEntity> getByRouteId(UUID routeId);
    ActionEntity getLastRouteAction(UUID routeId);
    List<ActionProgressRecord> getActionProgress(UUID actionId);
    /**
     * Two overloads: one takes ready ActionProgressRecord rows, the other builds them from
     * SegmentProgress for one action id. Both return a list of UUIDs and take the same
     * progressDuration.
     */
    List<UUID> saveActionProgress(List<ActionProgressRecord> progressList, int progressDuration);
    List<UUID> saveActionProgress(UUID actionId, List<SegmentProgress> progressList, int progressDuration);
}
