/*
 * Stops, cancels or otherwise redirects a running binary backup operation on a cluster. It first
 * takes a termination lock, then either sends a child request to the route that does the work or,
 * when nothing suitable is running, closes the action at once. execute chains three blocking steps
 * on the FutureExecutor: refuse action types that may not be stopped, acquire the termination
 * lock, then process the action. Any failure in that chain releases the termination lock, but only
 * when this action owns it. The execution lock is only read here, never taken or released.
 */
package io.arenadata.adbm.core.service.route.impl;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.action.service.ActionDescriptionProvider;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.route.ActionRouteService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component("binaryBackupActionRouteTerminateService")
public class BinaryBackupActionRouteTerminateService implements ActionRouteService {

    /**
     * Termination lock acquired per cluster with the terminate action's id; releaseLock later
     * compares the lock's root action id with that id.
     */
    private static final ClusterLockType TERMINATION_LOCK_TYPE = ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION;
    /**
     * Marks the operation being stopped; its root action id identifies that operation.
     */
    private static final ClusterLockType EXECUTION_LOCK_TYPE = ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION;
    private final ClusterLockService clusterLockService;
    private final ActionProducer actionProducer;
    private final ActionService actionService;
    private final ActionDtoFactory actionDtoFactory;
    private final FutureExecutor futureExecutor;
    private final ActionDescriptionProvider actonDescriptionProvider;
    /**
     * Keyed by the route's start action type; a type with no entry yields a null error reply
     * endpoint.
     */
    private final Map<ActionType, String> errorRouteMap;
    private final ClusterService clusterService;

    public BinaryBackupActionRouteTerminateService(ClusterLockService clusterLockService,
                                                   ActionProducer actionProducer,
                                                   ActionService actionService,
                                                   ActionDtoFactory actionDtoFactory,
                                                   FutureExecutor futureExecutor,
                                                   ActionDescriptionProvider actonDescriptionProvider,
                                                   @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap, ClusterService clusterService) {
        this.clusterLockService = clusterLockService;
        this.actionProducer = actionProducer;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.actonDescriptionProvider = actonDescriptionProvider;
        this.errorRouteMap = errorRouteMap;
        this.clusterService = clusterService;
    }

    /**
     * Validation runs first so that a refused stop never takes the termination lock, and
     * processing only starts once this action holds it.
     */
    @Override
    public Future<ActionDto> execute(ActionRouteDto actionRouteDto) {
        return Future.future(promise -> validateSkippingTerminateProcess(actionRouteDto)
                .compose(voidResult ->processClusterTerminateLock(actionRouteDto.getClusterId(), actionRouteDto.getAction().getId()))
                .compose(voidResult -> processAction(actionRouteDto))
                .onSuccess(result -> {
                    log.info("Action type {}, id {} processed successfully for route {}", actionRouteDto.getAction().getType(),
                            actionRouteDto.getAction().getId(), actionRouteDto.getRouteType());
                    promise.complete(result);
                })
                .onFailure(fail -> releaseLock(actionRouteDto)
                        .onComplete(ar -> {
                            if (ar.failed()) {
                                log.error("Failed to release terminate lock", ar.cause());
                            }
                            log.error("Error in processing action (type {}, id {})",
                                    actionRouteDto.getRouteType().getStartAction(), actionRouteDto.getAction().getId(), fail);
                            promise.fail(fail);
                        })
                )
        );
    }

    /**
     * Passes when there is no execution lock. Otherwise it loads the lock's root action and throws
     * BadRequestException if that action's type is in
     * ActionType.getExceptionTypesForTerminating(), naming the type through the description
     * provider.
     */
    protected Future<Void> validateSkippingTerminateProcess(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() -> clusterLockService.getLock(EXECUTION_LOCK_TYPE, actionRouteDto.getClusterId())
                .ifPresent(clusterLockDto -> {
                    val rootActionId = clusterLockDto.getRootActionId();
                    val terminatingAction = actionService.get(rootActionId);
                    val type = terminatingAction.getType();
                    val contains = ActionType.getExceptionTypesForTerminating().contains(type);
                    if (contains) {
                        throw new BadRequestException("It is impossible to stop the action of type '" + actonDescriptionProvider.get(type.name()) + "'");
                    }
                })
        );
    }

    /**
     * A false result from acquireLock fails the step with ServiceIsBusyException; the active
     * cluster is loaded only for its name in that message.
     */
    protected Future<Void> processClusterTerminateLock(int clusterId, UUID actionId) {
        return futureExecutor.tryExecuteBlocking(() -> {
            boolean isClusterLocked = clusterLockService.acquireLock(TERMINATION_LOCK_TYPE, clusterId, actionId);
            if (!isClusterLocked) {
                val clusterEntity = clusterService.getActive(clusterId);
                throw new ServiceIsBusyException(clusterEntity.getName());
            }
        });
    }

    /**
     * Chooses between forwarding and closing the action. The execution lock is kept for
     * DR_TERMINATE, DR_CANCEL, DR_RESUME and DR_RESTART whatever kind of lock it is, and for any
     * other route only when it is an aggregation lock. A kept lock leads to a child request; no
     * lock leads to processActionWithoutClusterLock.
     */
    protected Future<ActionDto> processAction(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() ->
                        clusterLockService.getLock(EXECUTION_LOCK_TYPE, actionRouteDto.getClusterId())
                                .filter(lock -> {
                                    if (actionRouteDto.getRouteType() == RouteType.DR_TERMINATE
                                            || actionRouteDto.getRouteType() == RouteType.DR_CANCEL
                                            || actionRouteDto.getRouteType() == RouteType.DR_RESUME
                                            || actionRouteDto.getRouteType() == RouteType.DR_RESTART) {
                                        return true;
                                    }
                                    return lock.isAggregation();
                                })
                )
                .compose(clusterLockDto -> clusterLockDto
                        .map(lock -> {
                            // Records the execution lock's root action id in the exchange as
                            // TERMINATING_ACTION_ID before the child request is produced.
                            actionRouteDto.getExchangeDto().setRouteAttribute(RouteDataAttribute.TERMINATING_ACTION_ID, lock.getRootActionId());
                            return processAction(actionRouteDto.getAction(), actionRouteDto.getExchangeDto(), actionRouteDto.getRouteType())
                                    .map(processedAction -> {
                                        // The saved entity replaces the one in the route DTO, so
                                        // the returned ActionDto reflects the persisted state.
                                        actionRouteDto.setAction(processedAction);
                                        return actionDtoFactory.create(actionRouteDto);
                                    });
                        })
                        .orElseGet(() -> processActionWithoutClusterLock(actionRouteDto)));
    }

    /**
     * Saves the action and adds the cluster's major version and a lock-info header to the
     * exchange. It then produces a child request whose error reply and failure target are both the
     * endpoint mapped for the route's start action. Returns the saved entity, not the one passed
     * in.
     */
    protected Future<ActionEntity> processAction(ActionEntity action, ExchangeDto exchangeDto, RouteType routeType) {
        return futureExecutor.tryExecuteBlocking(() -> {
            val pgAction = actionService.save(action);
            val errorReplyTo = errorRouteMap.get(routeType.getStartAction());
            // Only the termination lock is listed in the header; copying List.of into an ArrayList
            // gives a modifiable list.
            RouteClusterLockInfo clusterLockInfo = new RouteClusterLockInfo(new ArrayList<>(List.of(TERMINATION_LOCK_TYPE)));
            ClusterEntity cluster = clusterService.getActive(action.getClusterId());
            // The cluster comes from getActive, and VersionService derives the major version from
            // its version string.
            exchangeDto.getRouteDataAttributes().put(RouteDataAttribute.ADB_VERSION, VersionService.getClusterMajorVersion(cluster.getVersion()));
            exchangeDto.getHeaders().put(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO.getName(), clusterLockInfo);
            actionProducer.produce(
                    new CommonEndpointRequestBuilder()
                            .setEndpointType(EndpointType.CHILD_REQUEST)
                            .setErrorReplyTo(errorReplyTo)
                            .setActionType(routeType.getStartAction())
                            .onFailed(errorReplyTo),
                    pgAction,
                    exchangeDto,
                    routeType
            );
            return pgAction;
        });
    }

    /**
     * In this branch no child request is produced, so the termination lock is released here. The
     * action is then saved as DONE with a UTC update time and a fixed result message.
     */
    protected Future<ActionDto> processActionWithoutClusterLock(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ActionEntity action = actionRouteDto.getAction();
            clusterLockService.releaseLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId());
            action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
            action.setStatus(ActionStatus.DONE);
            action.setResult("There is no running operations");
            action = actionService.save(action);
            actionRouteDto.setAction(action);
            return actionDtoFactory.create(actionRouteDto);
        });
    }

    /**
     * Releases the termination lock only if its root action id equals this action's id, so a
     * failure caused by another action already holding the lock leaves that lock in place; no lock
     * at all means nothing is released.
     */
    protected Future<Void> releaseLock(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() ->
                clusterLockService.getLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId())
                        .filter(clusterLockDto -> clusterLockDto.getRootActionId().equals(actionRouteDto.getAction().getId()))
                        .ifPresent(lock -> clusterLockService.releaseLock(TERMINATION_LOCK_TYPE, actionRouteDto.getClusterId()))
        );
    }
}
