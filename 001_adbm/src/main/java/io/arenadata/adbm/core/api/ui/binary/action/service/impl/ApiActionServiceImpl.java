/*
 * Serves action listings, single-action details and action description dictionaries for the API
 * layer as Vert.x futures. A listing runs the criteria query through the blocking executor, then
 * resolves each distinct cluster once and marks the actions that are among that cluster's current
 * binary-backup actions. Details load one action and reject it unless its origin matches the
 * request. When all details are asked for, they expand to the action tree. Description
 * dictionaries are built once at construction and served from an immutable map.
 */
package io.arenadata.adbm.core.api.ui.binary.action.service.impl;

import io.arenadata.adbm.common.model.action.ActionDictionaryType;
import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionRequestContext;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDetailsFactory;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.ApiActionService;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.ActionDescriptionDto;
import io.arenadata.adbm.core.ui.model.ActionDetailsDto;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.commons.lang3.tuple.Pair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ApiActionServiceImpl implements ApiActionService {
    private static final Logger log = LoggerFactory.getLogger(ApiActionServiceImpl.class);

    private final ActionService actionService;
    private final ActionDetailsFactory actionDetailsFactory;
    private final FutureExecutor futureExecutor;
    private final ActionDtoFactory actionDtoFactory;
    private final ClusterService clusterService;
    private final ActionDescriptionProvider actonDescriptionProvider;
    /**
     * Filled once in the constructor with only ALL and ROOT entries, so descriptions use the
     * configured default locale and are never refreshed; any other dictionary type makes
     * getActionsDescription succeed with null.
     */
    private final Map<ActionDictionaryType, Collection<ActionDescriptionDto>> actionDescriptionMap;

    public ApiActionServiceImpl(ActionService actionService,
                                ActionDetailsFactory actionDetailsFactory,
                                FutureExecutor futureExecutor,
                                ActionDtoFactory actionDtoFactory,
                                ClusterService clusterService,
                                ActionDescriptionProvider actonDescriptionProvider) {
        this.actionService = actionService;
        this.actionDetailsFactory = actionDetailsFactory;
        this.futureExecutor = futureExecutor;
        this.actionDtoFactory = actionDtoFactory;
        this.clusterService = clusterService;
        this.actonDescriptionProvider = actonDescriptionProvider;
        // The description helpers read actonDescriptionProvider, so that field must already be
        // assigned when this line runs.
        this.actionDescriptionMap = Map.of(
                ActionDictionaryType.ALL, getActionDescriptions(),
                ActionDictionaryType.ROOT, getRootActionDescriptions()
        );
    }

    @Override
    public Future<List<ActionDto>> getActions(ActionsCriteriaDto requestContext) {
        // Only an InvalidFilterParameterException is logged and turned into a BadRequestException;
        // every other failure, including one thrown while mapping entities to DTOs, fails the
        // promise unchanged.
        return Future.future(promise -> execute(requestContext)
                .map(this::getActions)
                .onSuccess(result -> {
                    log.trace("Actions: {} got successfully by request {}", result, requestContext);
                    promise.complete(result);
                })
                .onFailure(error -> {
                    if (error instanceof InvalidFilterParameterException) {
                        log.error(error.getMessage(), error);
                        promise.fail(new BadRequestException(error.getMessage()));
                    } else {
                        promise.fail(error);
                    }
                })
        );
    }

    @Override
    public Future<ActionDetailsDto> getActionDetails(ActionRequestContext requestContext) {
        // The whole synchronous lookup, including its not-found exceptions, runs inside the
        // executor's blocking call.
        return futureExecutor.tryExecuteBlocking(() -> getActionDetails(requestContext.getActionId(),
                requestContext.getSkipResultNonFailedActions(),
                requestContext.isAllDetails(),
                requestContext.getOrigin()));
    }

    private ActionDetailsDto getActionDetails(UUID actionId,
                                              Set<ActionType> skipResultNonFailedActions,
                                              boolean isAllDetails,
                                              ActionOrigin actionOrigin) {
        val action = getAction(actionId);
        // Origin is checked before the tree is fetched, so an action of another origin never has
        // its tree loaded.
        verifyAction(action, actionOrigin);
        // With all details, the tree returned for actionId is passed on; otherwise it is a
        // one-element set holding only the loaded action.
        val actions = isAllDetails ?
                actionService.getActionTree(actionId) :
                Collections.singleton(action);

        return actionDetailsFactory.create(actionId, actions, skipResultNonFailedActions, isAllDetails);
    }

    private ActionEntity getAction(UUID actionId) {
        return Optional.ofNullable(actionService.get(actionId))
                .orElseThrow(() -> new ResourceNotFoundException(
                        String.format("Action not found by id %s", actionId.toString()),
                        InternalCoreApiCode.API_ACTION_NOT_FOUND));
    }

    private void verifyAction(ActionEntity action, ActionOrigin actionOrigin) {
        // This uses the same error code as a missing action, so a caller cannot tell an unknown id
        // from an id that belongs to another origin.
        if (action.getOrigin() != actionOrigin) {
            throw new ResourceNotFoundException(String.format("Action with id %s not found for origin %s",
                    action.getId().toString(), actionOrigin), InternalCoreApiCode.API_ACTION_NOT_FOUND);
        }
    }

    @Override
    public Future<Collection<ActionDescriptionDto>> getActionsDescription(ActionDictionaryType actionDictionaryType) {
        return Future.succeededFuture(actionDescriptionMap.get(actionDictionaryType));
    }

    private Future<List<ActionEntity>> execute(ActionsCriteriaDto criteriaDto) {
        // Only the criteria query runs inside the blocking executor; the DTO mapping is chained
        // after it in getActions.
        return futureExecutor.tryExecuteBlocking(() -> actionService.getActions(criteriaDto));
    }

    private List<ActionDto> getActions(final Collection<ActionEntity> actions) {
        // Builds a map from cluster id to a pair of (cluster, current action ids), calling
        // getActive and getCurrentClusterActionId once per distinct cluster id. For example, A1
        // and A2 on cluster C plus A3 on cluster D means two lookups of each kind. The current ids
        // always come from the BINARY_BACKUP origin.
        val clusterWithActionIdByClusterId = actions.stream()
                .map(ActionEntity::getClusterId)
                .distinct()
                .map(clusterService::getActive)
                .collect(Collectors.toMap(ClusterEntity::getId,
                        cluster -> Pair.of(cluster, actionService.getCurrentClusterActionId(cluster.getId(), ActionOrigin.BINARY_BACKUP))));

        // Keeps input order; isCurrent is true only when the action's id equals one of its
        // cluster's current action ids.
        return actions.stream()
                .map(action -> {
                    // The map is keyed by ClusterEntity::getId, so this relies on getActive
                    // returning a cluster with the same id the action refers to.
                    val clusterWithActionId = clusterWithActionIdByClusterId.get(action.getClusterId());
                    val cluster = clusterWithActionId.getLeft();
                    val clusterCurrentActionsId = clusterWithActionId.getRight();
                    val isCurrent = clusterCurrentActionsId.stream()
                            .anyMatch(it -> it.equals(action.getId()));
                    return actionDtoFactory.create(action, cluster, isCurrent);
                })
                .collect(Collectors.toList());
    }

    /**
     * Lists every ActionType with its description, sorted by enum name as a string rather than by
     * declaration order, in an unmodifiable list.
     */
    private List<ActionDescriptionDto> getActionDescriptions() {
        return Arrays.stream(ActionType.values())
                .map(type -> new ActionDescriptionDto(type.name(), actonDescriptionProvider.get(type.name())))
                .sorted(Comparator.comparing(ActionDescriptionDto::getKey))
                .collect(Collectors.toUnmodifiableList());
    }

    /**
     * Same as getActionDescriptions, but only for ActionType.getRootActions().
     */
    private List<ActionDescriptionDto> getRootActionDescriptions() {
        return ActionType.getRootActions().stream()
                .map(type -> new ActionDescriptionDto(type.name(), actonDescriptionProvider.get(type.name())))
                .sorted(Comparator.comparing(ActionDescriptionDto::getKey))
                .collect(Collectors.toUnmodifiableList());
    }
}
