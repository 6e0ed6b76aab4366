/*
 * Final step of the group-deletion route. It sets the current action's finish status to DONE and
 * derives the parent's finish status from the action carried in the body. It then releases the
 * binary-backup execution lock on the former leader cluster, but only when that lock exists and
 * was taken by the same root action. The group-deletion error step performs the same release, so
 * the lock is freed on both the finish and error paths.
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
public class DeleteGroupFinishProcessor extends AbstractFinishActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(DeleteGroupFinishProcessor.class);
    private final ClusterLockService clusterLockService;

    public DeleteGroupFinishProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext,
                                      ClusterLockService clusterLockService) {
        // Configured with the action-stop route, like the other finish step in this package.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;

    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        // The body must be an ActionEntity; anything else makes this cast throw ClassCastException
        // before any status or lock is handled.
        ActionEntity thisAction = (ActionEntity) exchangeProcessor.getBody();
        // Unlike the current action, the parent's status is not fixed to DONE. It is the result of
        // the inherited checkForFailedActions applied to this action.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, checkForFailedActions(thisAction));
        final UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        // Read as int, so a missing SOURCE_CLUSTER_ID property fails on unboxing after both
        // headers are already set and before any unlocking.
        final int currentLeaderId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);

        log.info("Unlocking previous group leader: {}", currentLeaderId); // unlocking previous leader cluster
        // If no lock is present, or its root action id differs from this exchange's, nothing is
        // released and the step still completes normally.
        clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId)
                .filter(lock -> lock.getRootActionId().equals(rootActionId))
                .ifPresent(lock ->
                        clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId));

    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the step as a DELETE_GROUP_FINISH action chained to the previous one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_GROUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
