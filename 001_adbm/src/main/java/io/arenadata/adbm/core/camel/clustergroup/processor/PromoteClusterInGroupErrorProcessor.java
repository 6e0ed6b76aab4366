/*
 * Error handler for the cluster group leader promotion route. process releases the binary backup
 * execution lock on the current leader (SOURCE_CLUSTER_ID), but only when that lock belongs to
 * this run's root action. It then sets the target cluster's state in the group to JOINED and hands
 * over to DefaultActionErrorProcessor for its usual error handling. The lock release and the state
 * change both run before the inherited handling.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.job.JobService;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.vertx.core.Vertx;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class PromoteClusterInGroupErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(PromoteClusterInGroupErrorProcessor.class);

    private final ClusterLockService clusterLockService;
    private final ClusterService clusterService;

    /**
     * The host name is read from the eureka.instance.hostname property and passed to the base
     * class along with the other shared dependencies.
     */
    public PromoteClusterInGroupErrorProcessor(ActionService actionService,
                                               Vertx vertx,
                                               JobService jobService,
                                               @Value("${eureka.instance.hostname}") String hostname,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               ClusterLockService clusterLockService,
                                               ClusterService clusterService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // The root action id identifies this run; it is compared with the lock's owner below.
        final UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        final int currentLeaderId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        final int newLeaderId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        log.debug("Unlocking current leader cluster: {}", currentLeaderId);
        // The owner check leaves a lock held by a different root action in place, and when no lock
        // is present nothing happens.
        clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId)
                .filter(lock -> lock.getRootActionId().equals(rootActionId))
                .ifPresent(lock -> clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId));

        // The state is set whatever the target's current state is, using the group id from the
        // exchange copy.
        clusterService.changeClusterStateInGroup(newLeaderId, clusterGroup.getClusterGroup().getId(), GroupState.JOINED);

        // Default error handling runs last, after the lock is released and the state is set.
        super.process(exchangeProcessor, currentAction);
    }

}
