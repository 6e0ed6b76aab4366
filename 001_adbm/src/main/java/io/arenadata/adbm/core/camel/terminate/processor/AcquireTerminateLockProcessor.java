/*
 * Takes the cluster's binary-backup termination lock in the name of the root action before a
 * terminate command is sent. It first resolves the root of the current child action. Only when
 * that root is not a TERMINATE_COMMAND does it poll for the lock, using the configured timeout. On
 * success it adds the lock type to the route's lock info header, and the terminate error processor
 * releases the same lock type on failure.
 */
package io.arenadata.adbm.core.camel.terminate.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.exception.AcquireTerminateLockTimoutException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.RouteClusterLockInfo;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.time.Clock;
import java.time.Instant;
import java.time.ZoneOffset;
import java.util.UUID;

import lombok.SneakyThrows;
import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Slf4j
@Component("acquireTerminateLockProcessor")
public class AcquireTerminateLockProcessor extends SimpleActionProcessor {
    /**
     * This is public so that TerminateCommandErrorProcessor releases exactly the lock type
     * acquired here.
     */
    public static final ClusterLockType CLUSTER_LOCK_TYPE = ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION;
    private static final int TRYING_ACQUIRE_LOCK_INTERVAL_MS = 1_000;
    private final ClusterLockService clusterLockService;
    /**
     * This timeout is in seconds and comes from server.scheduler.job.defaultTimeoutSec.
     */
    private final int defaultTimeoutSec;

    public AcquireTerminateLockProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         ClusterLockService clusterLockService,
                                         @Value("${server.scheduler.job.defaultTimeoutSec}") int defaultTimeoutSec,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
        this.defaultTimeoutSec = defaultTimeoutSec;
    }

    /**
     * SneakyThrows lets the InterruptedException from the polling sleep escape an override that
     * declares no checked exceptions.
     */
    @SneakyThrows
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // ACTION_ID holds the current child action; the lock is owned by its root so that it
        // covers the whole run.
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);

        UUID rootId = actionService.getRootIdByChildId(actionId);
        ActionEntity rootAction = actionService.get(rootId);

        ActionType rootActionType = rootAction.getType();
        // Ignore if whole action is triggered by terminate command
        if (rootActionType != ActionType.TERMINATE_COMMAND) {
            log.info("Trying to acquire terminate cluster lock, clusterId {}, actionId {}", clusterId, rootId);
            // When the root is a terminate command, nothing is acquired and the route lock info
            // header is left as it is.
            acquireTerminateLock(clusterId, rootId, exchangeProcessor);
        }
    }

    /**
     * Polls once per second until no termination lock exists and this action acquires it; a lock
     * taken by another between the check and the attempt is waited for again. The timeout is
     * checked before acquiring, so a lock found free after the deadline still fails. Because the
     * deadline is in whole epoch seconds, with defaultTimeoutSec 60 polling stops once the
     * difference reaches 61, up to about a second past 60.
     */
    private void acquireTerminateLock(int clusterId, UUID actionId, ExchangeProcessor exchangeProcessor) throws InterruptedException {
        var startTimeSec = Instant.now(Clock.system(ZoneOffset.UTC)).getEpochSecond();
        while (true) {
            // The existence check runs before the deadline test, so on timeout its result is
            // simply discarded.
            var isExistTerminateLock = clusterLockService.isExistLock(CLUSTER_LOCK_TYPE, clusterId);

            var currentTimeSec = Instant.now(Clock.system(ZoneOffset.UTC)).getEpochSecond();
            if (currentTimeSec > startTimeSec + defaultTimeoutSec) {
                throw new AcquireTerminateLockTimoutException(clusterId, actionId);
            }

            if (!isExistTerminateLock) {
                // A false result means another action took the lock after the check, and the loop
                // falls through to sleep and retry.
                boolean acquiredLock = clusterLockService.acquireLock(CLUSTER_LOCK_TYPE, clusterId, actionId);
                if (acquiredLock) {
                    // The header must already hold a RouteClusterLockInfo; its lock set is changed
                    // in place, so no setHeader call is needed.
                    RouteClusterLockInfo clusterLockInfo = exchangeProcessor.getHeader(HeaderAttribute.ROUTE_CLUSTER_LOCK_INFO);
                    clusterLockInfo.getLocks().add(CLUSTER_LOCK_TYPE);
                    return;
                }
            }
            Thread.sleep(TRYING_ACQUIRE_LOCK_INTERVAL_MS);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The step is recorded as an ACQUIRE_TERMINATE_LOCK action, created as a child when
        // asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ACQUIRE_TERMINATE_LOCK)
                .asChildAction(asChildAction)
                .build();
    }
}
