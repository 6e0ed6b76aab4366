/*
 * Error handler for the group-deletion route. It frees the binary-backup execution lock on the
 * former leader cluster, then runs the default action error handling. The lock is released only
 * when it exists and belongs to the same root action as the failing exchange, so a lock taken
 * under another root action stays in place.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class DeleteGroupErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(DeleteGroupErrorProcessor.class);

    /**
     * Looks up and releases the BINARY_BACKUP_ACTION_EXECUTION lock on the leader cluster.
     */
    private final ClusterLockService clusterLockService;

    /**
     * The hostname comes from the eureka.instance.hostname property and, with the other
     * dependencies, is passed straight to the default error processor.
     */
    public DeleteGroupErrorProcessor(ActionService actionService,
                                     Vertx vertx,
                                     JobService jobService,
                                     @Value("${eureka.instance.hostname}") String hostname,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext,
                                     ClusterLockService clusterLockService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        final UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        // SOURCE_CLUSTER_ID holds the previous leader's id. It is unboxed to int, so the property
        // must be present.
        final int currentLeaderId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        log.info("Unlocking previous group leader cluster: {}", currentLeaderId);
        // Release happens only if getLock returns a lock whose root action id equals this
        // exchange's. For example, a lock held under a different root action id is kept.
        clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId)
                .filter(lock -> lock.getRootActionId().equals(rootActionId))
                .ifPresent(lock ->
                        clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId));
        // Delegation comes after the unlock, so the lock is already released when the default
        // error processing runs.
        super.process(exchangeProcessor, currentAction);
    }

}
