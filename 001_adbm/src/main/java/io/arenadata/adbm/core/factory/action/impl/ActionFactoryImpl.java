/*
 * Builds new ActionEntity objects and the ActiveClusterTopology records tied to them. The first
 * create makes a fresh STARTED action with a random id, a UTC start time and an origin. It then
 * copies the user, host, route and place in the action tree from the previous action when one is
 * given, and takes them from the parameters when not. Only the hierarchy step queries
 * ActionService, to load the previous action's parent. The second create copies the time, host,
 * user and origin from an action onto a topology snapshot.
 */
package io.arenadata.adbm.core.factory.action.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.Optional;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Value;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor
public class ActionFactoryImpl implements ActionFactory {
    private final ActionService actionService;

    @Override
    public ActionEntity create(int clusterId, CreateActionParam createActionParam) {
        // Origin is resolved first, so a first action without an origin fails with
        // IllegalArgumentException before any other field is set.
        ActionEntity action = this.createInner(createActionParam);

        final ActionHierarchyData hierarchyInfo = getHierarchyInfo(createActionParam);
        action.setUsername(getUsername(createActionParam));
        action.setParentId(hierarchyInfo.getParentId());
        action.setLevel(hierarchyInfo.getLevel());
        // Every action created from a previous one shares its routeId, so a chain keeps one route;
        // a first action gets a random one.
        action.setRouteId(getRouteId(createActionParam.getPreviousAction()));
        action.setHost(getHostName(createActionParam));
        action.setClusterId(clusterId);
        action.setStartOptions(createActionParam.getStartOptions());
        return action;
    }

    @Override
    public ActiveClusterTopology create(ActionEntity currentAction, ClusterTopology clusterTopology) {
        ActiveClusterTopology activeClusterTopology = new ActiveClusterTopology();
        // The update time is the action's start time, not the time this record is built.
        activeClusterTopology.setUpdateDateTime(currentAction.getStartTime());
        activeClusterTopology.setHostname(currentAction.getHost());
        activeClusterTopology.setUsername(currentAction.getUsername());
        activeClusterTopology.setClusterTopology(clusterTopology);
        activeClusterTopology.setOrigin(currentAction.getOrigin());
        return activeClusterTopology;
    }

    private String getHostName(CreateActionParam createActionParam) {
        if (createActionParam.getPreviousAction() == null) {
            // A first action without a hostname falls back to localhost; a later action reuses the
            // previous action's host.
            return createActionParam.getHostname() == null ? "localhost" : createActionParam.getHostname();
        }
        return createActionParam.getPreviousAction().getHost();
    }

    private String getUsername(CreateActionParam createActionParam) {
        if (createActionParam.getPreviousAction() == null) {
            return createActionParam.getUsername();
        }
        return createActionParam.getPreviousAction().getUsername();
    }

    private UUID getRouteId(ActionEntity previousAction) {
        return previousAction != null ? previousAction.getRouteId() : UUID.randomUUID();
    }

    private ActionHierarchyData getHierarchyInfo(CreateActionParam createActionParam) {
        ActionEntity previousAction = createActionParam.getPreviousAction();
        // A first action is a root, with no parent and level 0.
        if (previousAction == null) {
            return new ActionHierarchyData(null, 0);
        }

        // If the new action has the same type as the previous one, it becomes a sibling at the
        // same parent and level. This is checked before the child flag, so a repeated type never
        // nests.
        if (createActionParam.getType() == previousAction.getType()) {
            return new ActionHierarchyData(previousAction.getParentId(), previousAction.getLevel());
        }
        // Example: a previous action with id P at level 1 gives parent P and level 2.
        if (createActionParam.isAsChildAction()) {
            return new ActionHierarchyData(previousAction.getId(), previousAction.getLevel() + 1);
        }
        // This closes a nested chain. The new action becomes a sibling of the previous action's
        // parent: a previous action at level 2 under a level-1 parent yields that parent's own
        // parent and level 1. It requires the previous action to have a parent id.
        if (createActionParam.isPreviousActionLast()) {
            ActionEntity rootAction = actionService.get(previousAction.getParentId());
            return new ActionHierarchyData(rootAction.getParentId(), rootAction.getLevel());
        }
        return new ActionHierarchyData(previousAction.getParentId(), previousAction.getLevel());
    }

    private ActionEntity createInner(CreateActionParam createActionParam) {
        ActionEntity action = new ActionEntity();
        action.setId(UUID.randomUUID());
        action.setType(createActionParam.getType());
        // Each new action starts as STARTED, with a timestamp taken in UTC whatever the server's
        // zone.
        action.setStatus(ActionStatus.STARTED);
        action.setStartTime(LocalDateTime.now(ZoneOffset.UTC));
        action.setOrigin(getActionOrigin(createActionParam));
        return action;
    }

    private ActionOrigin getActionOrigin(CreateActionParam createActionParam) {
        // Origin follows the previous action when there is one; the parameter's origin is used
        // only for a first action.
        if (createActionParam.getPreviousAction() != null) {
            return createActionParam.getPreviousAction().getOrigin();
        }

        return Optional.ofNullable(createActionParam.getOrigin())
                .orElseThrow(() -> new IllegalArgumentException("Failed to get action origin from action parameters"));
    }

    /**
     * Immutable pair of parent id and level; a null parent id marks a root action.
     */
    @Value
    private static class ActionHierarchyData {
        UUID parentId;
        int level;
    }

}
