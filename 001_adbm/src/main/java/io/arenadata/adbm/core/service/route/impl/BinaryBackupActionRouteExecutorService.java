/*
 * Spring component that runs binary backup actions through the route-execution flow inherited from
 * AbstractActionRouteExecutorService, adding no steps of its own. Its constructor passes every
 * collaborator to the superclass unchanged. Its only override chooses which cluster lock types the
 * inherited flow uses for a given action type.
 */
package io.arenadata.adbm.core.service.route.impl;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.ui.binary.action.factory.ActionDtoFactory;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.route.AbstractActionRouteExecutorService;

import java.util.Map;
import java.util.Set;

import lombok.extern.slf4j.Slf4j;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Slf4j
@Component("binaryBackupActionRouteExecutorService")
public class BinaryBackupActionRouteExecutorService extends AbstractActionRouteExecutorService {

    /**
     * The error route map is injected by the "actionErrorRouteMap" qualifier, so a bean with that
     * name must exist for this component to be created.
     */
    public BinaryBackupActionRouteExecutorService(ClusterLockService clusterLockService,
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

    /**
     * Takes the lock types for the action type from the static
     * ClusterLockService.getBinaryLockTypes, the binary counterpart of the logical set used by the
     * logical backup executor.
     */
    @Override
    protected Set<ClusterLockType> getLockType(ActionType actionType) {
        return ClusterLockService.getBinaryLockTypes(actionType);
    }
}
