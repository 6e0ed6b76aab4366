/*
 * Builds a nested detail tree for one action out of a flat list of action entities. create loads
 * all clusters once into a map keyed by id and finds the root entity. When full details are
 * requested, it rebuilds the descendants by matching parent ids through getTree. getActionDetails
 * then turns each entity into a node carrying its cluster's id, name and guid, its timestamps, the
 * mapped action data and an optional result. The cluster map and the skip set are passed down
 * unchanged to every level.
 */
package io.arenadata.adbm.core.api.ui.binary.action.factory.impl;

import com.google.common.base.Functions;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDetailsFactory;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
public class ActionDetailsFactoryImpl implements ActionDetailsFactory {

    private final ActionMapper actionMapper;
    private final ClusterService clusterService;

    @Override
    public ActionDetailsDto create(UUID actionRootId,
                                   Collection<ActionEntity> actionEntities,
                                   Set<ActionType> skipResultNonFailedActions,
                                   boolean isAllDetails) {
        // Every cluster is fetched with empty criteria, so looking up an action's cluster needs no
        // further queries; Collectors.toMap throws if two clusters share an id.
        Map<Integer, ClusterEntity> clusterMap = clusterService.getAll(ClusterCriteriaDto.builder().build()).stream()
                .collect(Collectors.toMap(ClusterEntity::getId, Functions.identity()));

        // The root must be among the given entities; otherwise the request fails with a not-found
        // error that lists them.
        ActionEntity rootAction = actionEntities.stream()
                .filter(e -> e.getId().equals(actionRootId))
                .findFirst()
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Root action with id = %s not found in entities: %n %s", actionRootId.toString(), actionEntities)));

        List<ActionDetailsDto> childActions;
        // When false, the root is returned with an empty child list and all other entities are
        // ignored.
        if (isAllDetails) {
            childActions = getTree(rootAction.getId(), actionEntities, skipResultNonFailedActions, clusterMap);
        } else {
            childActions = new ArrayList<>();
        }

        return getActionDetails(rootAction, childActions, rootAction.getLevel(), skipResultNonFailedActions,
                clusterMap);
    }

    /**
     * Children are the entities whose parentId equals the given id, and each child recurses on its
     * own id. For example, with root R, children A and B, and C under A, getTree(R) yields A with
     * children [C] and B with no children. Every level scans the whole collection, and the parent
     * links must form a tree for the recursion to end.
     */
    private List<ActionDetailsDto> getTree(UUID parentId, Collection<ActionEntity> actionTreeEntities,
                                           Set<ActionType> skipResultNonFailedActions,
                                           Map<Integer, ClusterEntity> clusterMap) {
        return actionTreeEntities.stream()
                .filter(el -> parentId.equals(el.getParentId()))
                .map(el -> getActionDetails(el,
                        getTree(el.getId(), actionTreeEntities, skipResultNonFailedActions, clusterMap),
                        el.getLevel(), skipResultNonFailedActions, clusterMap))
                .collect(Collectors.toList());
    }

    private ActionDetailsDto getActionDetails(ActionEntity action, List<ActionDetailsDto> childActions,
                                              Integer level,
                                              Set<ActionType> skipResultNonFailedActions,
                                              Map<Integer, ClusterEntity> clusterMap) {
        // The result is nulled only when the action's type is in the skip set and its status is
        // not FAILED; a skipped type with status FAILED keeps its result.
        String result = skipResultNonFailedActions.contains(action.getType()) && action.getStatus() != ActionStatus.FAILED ?
                null : action.getResult();
        // An action whose cluster id has no loaded cluster gets null here, and reading its id
        // below then throws a NullPointerException.
        ClusterEntity cluster = clusterMap.get(action.getClusterId());
        // Start and update times become epoch milliseconds, and the guid is sent as text or null.
        return new ActionDetailsDto(
                cluster.getId(),
                cluster.getName(),
                cluster.getGuid() != null ? cluster.getGuid().toString() : null,
                DateTimeUtils.toEpochMilli(action.getStartTime()),
                DateTimeUtils.toEpochMilli(action.getUpdateTime()),
                result,
                actionMapper.toActionDataDto(action),
                childActions,
                level
        );
    }

}
