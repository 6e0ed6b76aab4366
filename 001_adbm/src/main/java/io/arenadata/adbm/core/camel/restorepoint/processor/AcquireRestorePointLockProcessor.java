/*
 * Acquires the cluster lock of type BINARY_BACKUP_RESTORE_POINT_CREATION for the root action of a
 * backup request, polling until a configured timeout expires. process runs only when the exchange
 * carries a BACKUP_REQUEST property. It reads the target cluster and root action id, treats a
 * matching lock already listed for that root action as acquired, and otherwise retries acquireLock
 * once per AWAIT_DELAY. If the deadline passes without the lock, the step ends with an exception,
 * and getNewActionParam records the step as an ACQUIRE_RESTORE_POINT_LOCK action.
 */
package io.arenadata.adbm.core.camel.restorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Процес реакции получения атомарной блокировки для создания точки восстановления
 */
@Component
public class AcquireRestorePointLockProcessor extends SimpleActionProcessor {

    /**
     * Pause in milliseconds between two failed acquisition attempts, so the lock service is polled
     * about once a second.
     */
    protected static final long AWAIT_DELAY = 1000;

    private final ClusterLockService clusterLockService;
    private final RouteTimeoutProperties routeTimeoutProperties;
    private final MessageProvider messageProvider;

    protected AcquireRestorePointLockProcessor(final ActionService actionService,
                                               final ActionFactory actionFactory,
                                               final AggregationRepository aggregationRepository,
                                               final CamelContext camelContext,
                                               ClusterLockService clusterLockService,
                                               RouteTimeoutProperties routeTimeoutProperties,
                                               MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
        this.routeTimeoutProperties = routeTimeoutProperties;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Without a backup request the step does nothing: no lock is taken and no error is raised.
        if (exchangeProcessor.getNullableProperty(RequestAttribute.BACKUP_REQUEST).isEmpty()) {
            return;
        }

        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        // Absolute deadline for polling. With a timeout of 5000 ms the loop makes roughly five
        // attempts, one per second, before giving up. A zero or negative timeout skips the loop
        // entirely.
        long endTime = System.currentTimeMillis() + routeTimeoutProperties.getAcquireRestorePointLockTimeoutMs();
        // If any lock that getLocks returns for this root action already has this type, it counts
        // as acquired, so a repeated run of the step does not wait for a lock it already holds.
        boolean acquired = clusterLockService.getLocks(rootActionId).stream()
                .anyMatch(lock -> lock.getLockType() == ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
        while (!acquired && System.currentTimeMillis() < endTime) {
            acquired = clusterLockService.acquireLock(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION, clusterId, rootActionId);
            if (!acquired) {
                try {
                    Thread.sleep(AWAIT_DELAY);
                } catch (InterruptedException e) {
                    // An interrupt during the pause is wrapped in a RuntimeException, which ends
                    // the step.
                    throw new RuntimeException(e);
                }
            }
        }
        if (!acquired) {
            // Reached only when the deadline passed without a successful acquisition; the message
            // text comes translated from MessageProvider.
            throw new IllegalStateException(messageProvider.get(TranslatedMessage.RP_LOCK_FAILURE));
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ACQUIRE_RESTORE_POINT_LOCK)
                .asChildAction(asChildAction)
                .build();
    }
}
