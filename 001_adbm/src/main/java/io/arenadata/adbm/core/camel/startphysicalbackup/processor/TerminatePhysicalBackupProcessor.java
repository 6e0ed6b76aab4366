/*
 * Looks up the binary-backup execution lock held on the request's target cluster and stores that
 * lock's root action id on the exchange as the action to terminate. If the cluster has no such
 * lock, processing stops with an IllegalStateException instead of going on with no target. The
 * step itself is recorded as a TERMINATE_COMMAND action that has children.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("terminatePhysicalBackupProcessor")
public class TerminatePhysicalBackupProcessor extends AbstractCommonActionProcessor {

    /**
     * Used only to look up the execution lock; this processor neither takes nor releases a lock.
     */
    private final ClusterLockService clusterLockService;

    public TerminatePhysicalBackupProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            ClusterLockService clusterLockService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The target cluster comes from an exchange property that earlier route steps are expected
        // to have set.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterLockType lockType = ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION;

        // The Optional lock lookup decides the outcome: if a lock is present, the root action that
        // holds it becomes TERMINATING_ACTION_ID, so later steps know which run to stop.
        clusterLockService.getLock(lockType, clusterId)
                .ifPresentOrElse(lock -> exchangeProcessor.setProperty(RouteDataAttribute.TERMINATING_ACTION_ID, lock.getRootActionId()),
                        () -> {
                            // Throwing inside the empty branch propagates out of ifPresentOrElse
                            // and out of process, so the route gets an error rather than a missing
                            // TERMINATING_ACTION_ID.
                            throw new IllegalStateException(String.format("Cluster lock with type %s not found for clusterId %d", lockType, clusterId));
                        }
                );
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Unlike the step actions built by the terminate processors, this one sets
        // hasChildren(true).
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.TERMINATE_COMMAND)
                .hasChildren(true)
                .asChildAction(asChildAction)
                .build();
    }
}
