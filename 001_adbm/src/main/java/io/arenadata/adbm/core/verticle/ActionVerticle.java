/*
 * Listens on the core Vert.x event bus for the end of action routes and for messages from agents.
 * Stop and error messages for ordinary and terminate actions are decoded from JSON. Each one
 * releases every cluster lock the action holds, then deletes the route's aggregation and
 * endpoint-parameter records, and a terminate action cleans up only when it has no parent. Agent
 * responses go to a processor whose future answers the sender, progress messages go to the
 * progress service, and issue messages go to the cluster-issue service.
 * setExchangeIsDeletedIfNeeded lets route processors mark exchanges on the four ending routes as
 * deleted.
 */
package io.arenadata.adbm.core.verticle;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.ClusterIssueRequest;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.action.ActionErrorResponseDto;
import io.arenadata.adbm.core.dto.action.ActionResponseDto;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ChildRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.CommonRequestEndpointParamRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentClusterIssueService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.grpc.AgentResponseProcessorService;
import io.vertx.core.AbstractVerticle;
import io.vertx.core.Vertx;
import io.vertx.core.eventbus.Message;
import io.vertx.core.json.Json;

import java.beans.ConstructorProperties;
import java.util.Collection;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.commons.lang.exception.ExceptionUtils;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.EXCHANGE_IS_DELETED;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.ACTION_ROUTE_ERROR;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.ACTION_ROUTE_STOP;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_ERROR;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.ACTION_TERMINATE_ROUTE_STOP;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.AGENT_ISSUE;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.AGENT_PROGRESS_RESPONSE;
import static io.arenadata.adbm.core.verticle.RequestEventBusRoutes.AGENT_RESPONSE;
import static java.util.stream.Collectors.groupingBy;
import static java.util.stream.Collectors.toSet;

@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({"clusterLockService",
                                                                     "coreVertx",
                                                                     "responseProcessorService",
                                                                     "aggregationRepository",
                                                                     "actionService",
                                                                     "actionProgressService",
                                                                     "agentClusterIssueService",
                                                                     "commonRequestEndpointParamRepository",
                                                                     "childRequestEndpointParamRepository"})))
@Slf4j
public class ActionVerticle extends AbstractVerticle {
    private final ClusterLockService clusterLockService;
    // start registers every consumer on this instance's event bus, not on the verticle's inherited
    // vertx field.
    private final Vertx coreVertx;
    private final AgentResponseProcessorService responseProcessorService;
    private final AggregationRepository aggregationRepository;
    private final ActionService actionService;
    private final ActionProgressService actionProgressService;
    private final AgentClusterIssueService agentClusterIssueService;
    private final CommonRequestEndpointParamRepository commonRequestEndpointParamRepository;
    private final ChildRequestEndpointParamRepository childRequestEndpointParamRepository;

    // Only the four stop and error routes set the header, and any other route leaves the processor
    // unchanged; a null route throws a NullPointerException from the switch.
    public static void setExchangeIsDeletedIfNeeded(RequestEventBusRoutes requestEventBusRoute, ExchangeProcessor processor) {
        switch (requestEventBusRoute) {
            case ACTION_ROUTE_STOP:
            case ACTION_TERMINATE_ROUTE_STOP:
            case ACTION_ROUTE_ERROR:
            case ACTION_TERMINATE_ROUTE_ERROR:
                processor.setHeader(EXCHANGE_IS_DELETED, true);
                break;
        }
    }

    @Override
    public void start() {
        // The stop and error routes and AGENT_RESPONSE carry JSON strings, while the progress and
        // issue routes carry the gRPC request objects themselves.
        coreVertx.eventBus().consumer(ACTION_ROUTE_STOP.getPath(), (Message<String> msg) -> handleActionRouteStop(msg));
        coreVertx.eventBus().consumer(ACTION_TERMINATE_ROUTE_STOP.getPath(), (Message<String> msg) -> handleTerminateActionRouteStop(msg));
        coreVertx.eventBus().consumer(ACTION_ROUTE_ERROR.getPath(), (Message<String> msg) -> handleActionRouteError(msg));
        coreVertx.eventBus().consumer(ACTION_TERMINATE_ROUTE_ERROR.getPath(), (Message<String> msg) -> handleTerminateActionRouteError(msg));
        coreVertx.eventBus().consumer(AGENT_RESPONSE.getPath(), (Message<String> msg) -> agentResponseHandler(msg));
        coreVertx.eventBus().consumer(AGENT_PROGRESS_RESPONSE.getPath(), (Message<AdbmGrpcProgressResponse> msg) -> agentProgressResponseHandler(msg));
        coreVertx.eventBus().consumer(AGENT_ISSUE.getPath(), (Message<ClusterIssueRequest> msg) -> agentIssueHandler(msg));
    }

    // Runs when an ordinary action's route finishes; the body must decode to ActionResponseDto
    // with a non-null action.
    private void handleActionRouteStop(Message<String> tMessage) {
        try {
            ActionResponseDto actionResponseDto = Json.decodeValue(tMessage.body(), ActionResponseDto.class);
            ActionEntity action = actionResponseDto.getAction();
            // Locks are looked up by action id and collected into a set, so two locks of the same
            // type are released through one type entry.
            val lockTypes = clusterLockService.getLocks(action.getId()).stream()
                    .map(ClusterLockDto::getLockType)
                    .collect(toSet());
            log.info("Action with id: {} finished successfully, releasing locks {}", action.getId(), lockTypes);
            // Locks are released before cleanup, so if releasing throws, the route metadata stays
            // and the error is only logged.
            clusterLockService.releaseLock(lockTypes, actionResponseDto.getClusterId());
            cleanupRouteMetadata(action, false);
        } catch (Exception e) {
            // No handler for the four ending routes replies, so a sender that waits for an answer
            // gets none, even on failure.
            log.error(e.getMessage(), e);
        }
    }

    // Same steps as the stop handler, but the body is decoded as ActionErrorResponseDto and its
    // error is logged.
    private void handleActionRouteError(Message<String> tMessage) {
        try {
            ActionErrorResponseDto errorResponse = Json.decodeValue(tMessage.body(), ActionErrorResponseDto.class);
            ActionEntity action = errorResponse.getAction();
            val lockTypes = clusterLockService.getLocks(action.getId()).stream()
                    .map(ClusterLockDto::getLockType)
                    .collect(toSet());
            log.error("Action failed {}, cause error {}, releasing locks {}", action.getId(), errorResponse.getError(), lockTypes);
            clusterLockService.releaseLock(lockTypes, errorResponse.getClusterId());
            cleanupRouteMetadata(action, false);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    // Passes true, so a child terminate action keeps the route metadata in place.
    private void handleTerminateActionRouteStop(Message<String> tMessage) {
        try {
            ActionResponseDto actionResponseDto = Json.decodeValue(tMessage.body(), ActionResponseDto.class);
            ActionEntity action = actionResponseDto.getAction();
            val lockTypes = clusterLockService.getLocks(action.getId()).stream()
                    .map(ClusterLockDto::getLockType)
                    .collect(toSet());
            log.info("Terminate action id: {} finished successfully, releasing locks {}", action.getId(), lockTypes);
            clusterLockService.releaseLock(lockTypes, actionResponseDto.getClusterId());
            cleanupRouteMetadata(action, true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    private void handleTerminateActionRouteError(Message<String> tMessage) {
        try {
            ActionErrorResponseDto errorResponse = Json.decodeValue(tMessage.body(), ActionErrorResponseDto.class);
            ActionEntity action = errorResponse.getAction();
            val lockTypes = clusterLockService.getLocks(action.getId()).stream()
                    .map(ClusterLockDto::getLockType)
                    .collect(toSet());
            log.error("Terminate action failed {}, cause error {}, releasing locks {}", action.getId(), errorResponse.getError(), lockTypes);
            clusterLockService.releaseLock(lockTypes, errorResponse.getClusterId());
            cleanupRouteMetadata(action, true);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
    }

    // For a terminate action with a parent, nothing is removed; every other case removes all
    // metadata of the route.
    private void cleanupRouteMetadata(ActionEntity currentAction, boolean isTerminateAction) {
        if (isTerminateAction) {
            if (currentAction.getParentId() == null) {
                removeActionRouteMetadata(currentAction);
            }
        } else {
            removeActionRouteMetadata(currentAction);
        }
    }

    private void removeActionRouteMetadata(ActionEntity currentAction) {
        // All actions that share the current action's route are fetched, so one finishing action
        // clears the records of the whole route.
        Collection<ActionEntity> actions = actionService.getByRouteId(currentAction.getRouteId());
        // Grouping by cluster id removes duplicates, so the aggregation is deleted once per
        // cluster; for example, three actions on two clusters give two removals. A null cluster id
        // makes groupingBy throw, which skips the remaining removals.
        actions.stream()
                .collect(groupingBy(ActionEntity::getClusterId))
                .keySet()
                .forEach(clusterId -> aggregationRepository.remove(clusterId, currentAction.getRouteId()));
        // Child parameters are removed per action id, and common parameters once per action, so
        // the three actions above give three calls of each kind. An empty collection removes
        // nothing.
        actions.forEach(action -> {
            childRequestEndpointParamRepository.remove(action.getClusterId(), currentAction.getRouteId(), action.getId());
            commonRequestEndpointParamRepository.remove(action.getClusterId(), currentAction.getRouteId());
        });
    }

    // A decode failure is thrown synchronously and reaches the catch, while a processing failure
    // arrives through the future. Both fail the message with code 500 and the root cause's
    // message.
    private void agentResponseHandler(Message<String> message) {
        try {
            // The sender is answered only when the future completes, so the reply waits for the
            // processing to finish.
            responseProcessorService.process(Json.decodeValue(message.body(), AgentResponse.class))
                    .onSuccess(message::reply)
                    .onFailure(fail -> message.fail(500, ExceptionUtils.getRootCauseMessage(fail)));
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            message.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    // The body is used as it arrives, with no JSON decoding.
    private void agentProgressResponseHandler(Message<AdbmGrpcProgressResponse> message) {
        try {
            AdbmGrpcProgressResponse body = message.body();
            actionProgressService.progressAction(body);
        } catch (Exception e) {
            // A failure is only logged, and the message is never replied to in either case.
            log.error(e.getMessage(), e);
        }
    }

    // Answers the sender, which completes the agent's call. An issue-processing failure is logged
    // after the request itself has been logged, and fails the reply with code 500.
    private void agentIssueHandler(Message<ClusterIssueRequest> message) {
        try {
            ClusterIssueRequest body = message.body();
            log.info("Recieved agent issue {}", body);
            agentClusterIssueService.processClusterIssue(body);
            message.reply(null);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
            message.fail(500, ExceptionUtils.getRootCauseMessage(e));
        }
    }

    // Passes the action type's constant name to RouteType.fromValue and returns that route type's
    // lock type.
    private ClusterLockType getClusterLockType(ActionType actionType) {
        return RouteType.fromValue(actionType.name()).getLockType();
    }
}
