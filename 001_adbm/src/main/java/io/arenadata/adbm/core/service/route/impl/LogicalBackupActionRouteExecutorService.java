/*
 * Runs logical backup routes through a fixed chain. It checks cluster availability, takes the
 * cluster lock for the action, checks for a running binary backup (CREATE_LOGICAL_BACKUP only),
 * refreshes agent roles, then processes the action and builds an ActionDto from the saved entity.
 * Most steps are inherited from AbstractActionRouteExecutorService; this class adds the ordering,
 * the binary-backup check and the logical lock set. Any failure calls releaseLock, logs a release
 * error without propagating it, and fails the returned future with the original cause.
 */
package io.arenadata.adbm.core.service.route.impl;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.action.ActionRouteDto;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.route.AbstractActionRouteExecutorService;
import io.arenadata.adbm.core.ui.model.ActionDto;
import io.vertx.core.Future;

import java.util.Map;
import java.util.Optional;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component("logicalBackupActionRouteExecutorService")
public class LogicalBackupActionRouteExecutorService extends AbstractActionRouteExecutorService {

    public LogicalBackupActionRouteExecutorService(ClusterLockService clusterLockService,
                                                   ActionProducer actionProducer,
                                                   ActionService actionService,
                                                   ActionDtoFactory actionDtoFactory,
                                                   FutureExecutor futureExecutor,
                                                   AgentServerInfoService agentServerInfoService,
                                                   AgentProvider agentProvider,
                                                   @Qualifier("actionErrorRouteMap") Map<ActionType, String> errorRouteMap,
                                                   ClusterService clusterService) {
        super(clusterLockService, actionProducer, actionService, actionDtoFactory, futureExecutor, agentServerInfoService,
                agentProvider, errorRouteMap, clusterService);
    }

    @Override
    public Future<ActionDto> execute(ActionRouteDto actionRouteDto) {
        // The lock is taken before the binary-backup check, so a rejected backup still passes
        // through onFailure and has its lock released.
        return Future.future(promise ->
                checkClusterAvailability(actionRouteDto)
                        .compose(v -> processClusterLock(actionRouteDto.getClusterId(), actionRouteDto.getAction()))
                        .compose(v -> {
                            // Only backup creation is checked; other logical routes go straight to
                            // the agent-role refresh.
                            if (actionRouteDto.getRouteType() == RouteType.CREATE_LOGICAL_BACKUP) {
                                return checkPossibilityOfMultiFormatBackups(actionRouteDto);
                            }
                            return Future.succeededFuture();
                        })
                        .compose(v -> actualizeAgentRoles(actionRouteDto))
                        .compose(v -> processAction(actionRouteDto.getAction(), actionRouteDto.getExchangeDto(), actionRouteDto.getRouteType()))
                        .map(processedAction -> {
                            actionRouteDto.setAction(processedAction);
                            return actionDtoFactory.create(actionRouteDto);
                        })
                        .onSuccess(result -> {
                            log.info("Action type {}, id {} processed successfully for route {}", actionRouteDto.getAction().getType(),
                                    actionRouteDto.getAction().getId(), actionRouteDto.getRouteType());
                            promise.complete(result);
                        })
                        .onFailure(fail -> releaseLock(actionRouteDto)
                                .onComplete(ar -> {
                                    if (ar.failed()) {
                                        // The message names the set of lock types that getLockType
                                        // returns for the action type.
                                        log.error(String.format("Failed to release %s lock", getLockType(actionRouteDto.getAction().getType())), ar.cause());
                                    }
                                    log.error("Error in processing action (type {}, id {})",
                                            actionRouteDto.getRouteType().getStartAction(), actionRouteDto.getAction().getId(), fail);
                                    promise.fail(fail);
                                })
                        )
        );
    }

    /**
     * Rejects a logical backup while a binary backup execution lock exists on the cluster, unless
     * the request's config params enable multi-format backups. Example: binary lock present and
     * flag false throws IllegalStateException; flag true passes; with no binary lock the flag is
     * not consulted.
     */
    private Future<Void> checkPossibilityOfMultiFormatBackups(ActionRouteDto actionRouteDto) {
        return futureExecutor.tryExecuteBlocking(() -> {
            // The request is expected in the exchange route attributes under
            // LOGICAL_BACKUP_REQUEST; a value of another type fails the cast.
            CreateLogicalBackupRequestDto request = (CreateLogicalBackupRequestDto) actionRouteDto
                    .getExchangeDto()
                    .getRouteAttributes()
                    .get(RequestAttribute.LOGICAL_BACKUP_REQUEST.getName());

            Optional<ClusterLockDto> binaryBackupLockOpt = clusterLockService.getLock(
                    ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, actionRouteDto.getClusterId());
            if (binaryBackupLockOpt.isPresent() && !request.getConfigParams().getIsMultiFormatBackups()) {
                throw new IllegalStateException("Failed to run a logical backup at the same time as a binary backup");
            }
        });
    }

    /**
     * Lock types come from ClusterLockService.getLogicalLockTypes, where the binary executor uses
     * the binary set.
     */
    @Override
    protected Set<ClusterLockType> getLockType(ActionType actionType) {
        return ClusterLockService.getLogicalLockTypes(actionType);
    }
}
