/*
 * Final step of a successful leader promotion. process releases the current leader's binary backup
 * execution lock if this run's root action holds it and marks the current action DONE. It derives
 * the parent action's finish status from the body action through checkForFailedActions. The base
 * class is given ACTION_ROUTE_STOP as its route, and the step is recorded as
 * PROMOTE_NEW_GROUP_LEADER_FINISH. Unlike the error processor, it leaves group states untouched.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PromoteClusterInGroupFinishProcessor extends AbstractFinishActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(PromoteClusterInGroupFinishProcessor.class);

    private final ClusterLockService clusterLockService;

    public PromoteClusterInGroupFinishProcessor(ActionService actionService,
                                                ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext,
                                                ClusterLockService clusterLockService) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The root action id must match the lock's owner for the lock to be released.
        final UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        final int currentLeaderId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        log.debug("Unlocking current leader: {}", currentLeaderId);
        // A lock owned by another root action, or no lock at all, is left as it is.
        clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId)
                .filter(lock -> lock.getRootActionId().equals(rootActionId))
                .ifPresent(lock -> clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId));

        // The current action is always reported DONE here; failures elsewhere only surface through
        // the parent status below.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // The exchange body must be an ActionEntity; it is the action that checkForFailedActions
        // evaluates.
        ActionEntity thisAction = exchangeProcessor.getBody();
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, checkForFailedActions(thisAction));
    }

    /**
     * Links to the previous action and passes the child flag through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PROMOTE_NEW_GROUP_LEADER_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
