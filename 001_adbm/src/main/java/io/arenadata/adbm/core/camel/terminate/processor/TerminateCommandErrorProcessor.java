/*
 * Handles errors on the terminate routes: it first releases the cluster's termination lock, then
 * hands over to the default action error processing.
 */
package io.arenadata.adbm.core.camel.terminate.processor;

import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class TerminateCommandErrorProcessor extends DefaultActionErrorProcessor {
    private final ClusterLockService clusterLockService;

    public TerminateCommandErrorProcessor(ActionService actionService,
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
        // The release is wrapped so that any failure, such as a missing cluster id or a failing
        // release, is only logged and the default error handling below still runs.
        try {
            int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            log.info("Releasing the terminate lock from the cluster, clusterId {}", clusterId);
            // Releases by lock type and cluster id, using the same constant that the acquiring
            // processor uses.
            clusterLockService.releaseLock(AcquireTerminateLockProcessor.CLUSTER_LOCK_TYPE, clusterId);
        } catch (Exception e) {
            log.error(e.getMessage(), e);
        }
        // This runs after the release attempt whether or not that attempt succeeded.
        super.process(exchangeProcessor, currentAction);
    }
}
