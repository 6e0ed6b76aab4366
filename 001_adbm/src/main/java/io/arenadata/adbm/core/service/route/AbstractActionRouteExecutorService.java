/*
 * Runs an action route as a chain of Vert.x futures. The chain acquires the cluster locks for the
 * action type, refreshes agent roles and checks that the cluster is reachable. That check stores
 * agent data and the major version in the exchange, and the action is then saved and handed to
 * ActionProducer to start the route. Blocking steps go through FutureExecutor.tryExecuteBlocking.
 * A failure at any step releases the lock only if this action owns it, then fails the returned
 * future. Subclasses decide, through getLockType, which lock types each action type needs.
 */
package io.arenadata.adbm.core.service.route;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.role.AgentRole;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.model.endpoint.CommonEndpointRequestBuilder;
import io.arenadata.adbm.core.camel.common.model.endpoint.EndpointType;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.AgentDispatcherIsNotAvailableException;
import io.arenadata.adbm.core.exception.AgentOnMasterHostIsNotAvailableException;
import io.arenadata.adbm.core.exception.TopologyForClusterNotFoundException;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import lombok.val;

import static io.arenadata.adbm.common.model.route.RouteType.ROUTES_ON_STOPPED_CLUSTER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_FORCE_RESTORE;
import static io.arenadata.adbm.core.service.VersionService.getClusterMajorVersion;
import static java.lang.Boolean.TRUE;

@Slf4j
public abstract class AbstractActionRouteExecutorService implements ActionRouteService {
    protected final ClusterLockService clusterLockService;
    protected final ActionProducer actionProducer;
    protected final ActionService actionService;
    protected final ActionDtoFactory actionDtoFactory;
    protected final FutureExecutor futureExecutor;
    protected final AgentServerInfoService agentServerInfoService;
    protected final AgentProvider agentProvider;
    /**
     * Keyed by a route's start action type; the value is the error reply target passed to the
     * produced request in processAction.
     */
    protected final Map<ActionType, String> errorRouteMap;
    protected final ClusterService clusterService;

    public AbstractActionRouteExecutorService(ClusterLockService clusterLockService,
                                              ActionProducer actionProducer,
                                              ActionService actionService,
                                              ActionDtoFactory actionDtoFactory,
                                              FutureExecutor futureExecutor,
                                              AgentServerInfoService agentServerInfoService,
                                              AgentProvider agentProvider,
                                              Map<ActionType, String> errorRouteMap,
                                              ClusterService clusterService) {
        this.clusterLockService = clusterLockService;
        this.actionProducer = actionProducer;
        this.actionService = actionService;
        this.actionDtoFactory = actionDtoFactory;
        this.futureExecutor = futureExecutor;
        this.agentServerInfoService = agentServerInfoService;
        this.agentProvider = agentProvider;
        this.errorRouteMap = errorRouteMap;
        this.clusterService = clusterService;
    }

    @Override
    public Future<ActionDto> execute(ActionRouteDto actionRouteDto) {
        // Order matters: locking comes first, so no roles are refreshed and nothing is saved or
        // produced without the lock. On success the lock stays held; only the failure path
        // releases it here.
        return Future.future(promise ->
                processClusterLock(actionRouteDto.getClusterId(), actionRouteDto.getAction())
                        .compose(v -> actualizeAgentRoles(actionRouteDto))
                        .compose(v -> checkClusterAvailability(actionRouteDto))
                        .compose(v -> processAction(actionRouteDto.getAction(), actionRouteDto.getExchangeDto(), actionRouteDto.getRouteType()))
                        .map(processedAction -> {
                            // Stores the entity returned by save, not the one passed in, so the
                            // created DTO reflects what was persisted.
                            actionRouteDto.setAction(processedAction);
                            return actionDtoFactory.create(actionRouteDto);
                        })
                        .onSuccess(result -> {
                            log.info("Action type {}, id {} processed successfully for route {}",
                                    actionRouteDto.getAction().getType(),
                                    actionRouteDto.getAction().getId(),
                                    actionRouteDto.getRouteType());
                            promise.complete(result);
                        })
                        .onFailure(fail -> releaseLock(actionRouteDto)
                                .onComplete(ar -> {
                                    // A failed release is only logged; the promise still fails
                                    // with the original error, not with the release error.
                                    if (ar.failed()) {
                                        // The message is formatted first so that the cause can go
                                        // in the Throwable parameter of log.error.
                                        log.error(String.format("Failed to release %s lock", getLockType(actionRouteDto.getAction().getType())), ar.cause());
                                    }

                                    // There are two placeholders and three arguments, so SLF4J
                                    // treats fail as the throwable and prints its stack trace.
                                    log.error("Error in processing action (type {}, id {})",
                                            actionRouteDto.getRouteType().getStartAction(), actionRouteDto.getAction().getId(), fail);
                                    promise.fail(fail);
                                }))
        );
    }

    protected Future<Void> actualizeAgentRoles(ActionRouteDto actionRouteDto) {
        // TRUE.equals makes a missing header or a non-Boolean value count as false; only
        // Boolean.TRUE takes the forcible path.
        if (TRUE.equals(actionRouteDto.getExchangeDto().getHeaders().get(IS_FORCE_RESTORE.getName()))) {
            return futureExecutor.tryExecuteBlocking(() -> agentServerInfoService.actualizeAgentsRolesForcibly(actionRouteDto.getClusterId()));
        } else {
            return futureExecutor.tryExecuteBlocking(() -> agentServerInfoService.actualizeAgentsRoles(actionRouteDto.getClusterId()));
        }
    }

    protected Future<Void> checkClusterAvailability(ActionRouteDto actionRouteDto) {
        final int clusterId = actionRouteDto.getClusterId();
        // Stopped-cluster routes run the lookup on the calling thread and put only the version
        // header in the exchange, not AGENT_BY_ROLE_MAPS.
        if (ROUTES_ON_STOPPED_CLUSTER.contains(actionRouteDto.getRouteType())) {
            // Defaults to false here but to true on the running-cluster path. A non-Boolean header
            // value fails the cast.
            boolean tryToFindDispatcherByClusterTopology = (Boolean) actionRouteDto.getExchangeDto().getHeaders().getOrDefault(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), false);
            Map<AgentRole, Set<AgentServerStub>> agents = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, tryToFindDispatcherByClusterTopology);
            setVersionHeader(actionRouteDto, agents);
            return Future.succeededFuture();
        } else {
            return futureExecutor.tryExecuteBlocking(() -> {
                try {
                    // When the header is absent, running clusters default to looking up the
                    // dispatcher through the cluster topology.
                    boolean tryToFindDispatcherByClusterTopology = (Boolean) actionRouteDto.getExchangeDto().getHeaders().getOrDefault(HeaderAttribute.TRY_TO_FIND_DISPATCHER_BY_CLUSTER_TOPOLOGY.getName(), true);
                    Map<AgentRole, Set<AgentServerStub>> agents = agentProvider.getAllAgentsByRoleMapWithRetry(clusterId, tryToFindDispatcherByClusterTopology);
                    // A fresh map holding only this cluster replaces any AGENT_BY_ROLE_MAPS value
                    // already in the headers.
                    AgentByRoleMaps agentByRoleMaps = new AgentByRoleMaps();
                    agentByRoleMaps.getAgentsByClusterId().put(clusterId, agents);
                    actionRouteDto.getExchangeDto().getHeaders().put(HeaderAttribute.AGENT_BY_ROLE_MAPS.getName(), agentByRoleMaps);
                    setVersionHeader(actionRouteDto, agents);
                } catch (AgentDispatcherIsNotAvailableException | AgentOnMasterHostIsNotAvailableException |
                         TopologyForClusterNotFoundException e) {
                    // Only these three lookup failures are reworded as an unreachable cluster,
                    // with the cluster name; any other exception propagates unchanged.
                    throw new IllegalStateException(String.format("Cluster '%s' is not reachable", actionRouteDto.getClusterName()), e);
                }
            });
        }
    }

    /**
     * The version comes from whichever stub the map and set iteration yields first. If no agents
     * are found, the ADB_VERSION attribute is left unset.
     */
    private static void setVersionHeader(ActionRouteDto actionRouteDto, Map<AgentRole, Set<AgentServerStub>> agents) {
        agents.values().stream()
                .flatMap(Collection::stream)
                .findFirst()
                .ifPresent(stub -> actionRouteDto.getExchangeDto().setRouteAttribute(RouteDataAttribute.ADB_VERSION, getClusterMajorVersion(stub.getClusterVersion())));
    }

    /**
     * Runs on a blocking thread. acquireLock returning false means another action holds the lock,
     * and the future then fails with ServiceIsBusyException, which names the active cluster.
     */
    protected Future<Void> processClusterLock(int clusterId, ActionEntity action) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ActionType actionType = action.getType();
            boolean isClusterLocked =
                    clusterLockService.acquireLock(getLockType(actionType), clusterId, action.getId());
            if (!isClusterLocked) {
                throw new ServiceIsBusyException(clusterService.getActive(clusterId).getName());
            }
        });
    }

    /**
     * Checking rootActionId keeps a failed lock attempt from releasing a lock owned by a different
     * action. The lock types are recomputed with getLockType, so they must match those used when
     * acquiring.
     */
    protected Future<Void> releaseLock(ActionRouteDto actionRouteDto) {
        // Release the lock only if it is held by this action
        return futureExecutor.tryExecuteBlocking(() -> clusterLockService.getLock(getLockType(actionRouteDto.getAction().getType()), actionRouteDto.getClusterId())
                .stream()
                .filter(clusterLockDto -> clusterLockDto.getRootActionId().equals(actionRouteDto.getAction().getId()))
                .findFirst()
                .ifPresent(lock -> clusterLockService.releaseLock(getLockType(actionRouteDto.getAction().getType()), actionRouteDto.getClusterId())));
    }

    /**
     * Saves the action, records the lock types in the ROUTE_CLUSTER_LOCK_INFO header, then
     * produces a CHILD_REQUEST for the route's start action. If errorRouteMap has no entry,
     * errorReplyTo is null. The saved entity is returned.
     */
    protected Future<ActionEntity> processAction(ActionEntity action, ExchangeDto exchangeDto, RouteType routeType) {
        return futureExecutor.tryExecuteBlocking(() -> {
            val pgAction = actionService.save(action);
            val errorReplyTo = errorRouteMap.get(routeType.getStartAction());
            // The lock set is copied into an ArrayList, so the header holds the same lock types as
            // getLockType returns for this action.
            val clusterLockInfo = new RouteClusterLockInfo(new ArrayList<>(getLockType(action.getType())));
            exchangeDto.getHeaders().put(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO.getName(), clusterLockInfo);
            actionProducer.produce(new CommonEndpointRequestBuilder()
                            .setEndpointType(EndpointType.CHILD_REQUEST)
                            .setErrorReplyTo(errorReplyTo)
                            .onFailed(errorReplyTo)
                            .setActionType(routeType.getStartAction()),
                    action,
                    exchangeDto,
                    routeType);
            return pgAction;
        });
    }

    /**
     * Supplies the lock types for an action type. It is called again for acquiring, releasing, the
     * failure log and the lock header, so it should give the same set for the same type each time.
     */
    protected abstract Set<ClusterLockType> getLockType(ActionType actionType);
}
