/*
 * Makes sure the source cluster of a binary backup run holds an execution lock owned by the
 * current root action, and records this as a LOCK_SOURCE_CLUSTER action. The lock is reentrant per
 * root action. If a lock already exists and was taken by the same root action, the step passes
 * without touching it. A lock held by any other root action fails the step with the translated
 * "source cluster busy" message. If no lock exists yet, the step tries to acquire one for the root
 * action.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class LockSourceClusterProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(LockSourceClusterProcessor.class);
    private final ClusterLockService clusterLockService;
    private final MessageProvider messageProvider;

    public LockSourceClusterProcessor(final ActionFactory actionFactory,
                                      final ActionService actionService,
                                      final AggregationRepository aggregationRepository,
                                      final CamelContext camelContext,
                                      ClusterLockService clusterLockService,
                                      MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The root action id identifies the lock owner, so child steps of one run share a single
        // lock.
        UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        int sourceClusterId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        // Only the owning root action id of an existing lock is needed for the ownership check.
        Optional<UUID> currentLockActionId = clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, sourceClusterId)
                .map(ClusterLockDto::getRootActionId);
        if (currentLockActionId.isPresent()) {
            log.info("Found already existing lock for cluster {} produced by action {}", sourceClusterId, currentLockActionId.get());
            // Same owner means this run already holds the lock, for example when the step is
            // reached again within the same run.
            if (!currentLockActionId.get().equals(rootActionId)) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.SOURCE_CLUSTER_BUSY));
            }
        } else {
            // Another action can take the lock between the lookup above and this call, so a false
            // result is handled as a busy cluster rather than assumed impossible.
            boolean locked = clusterLockService.acquireLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION,
                    sourceClusterId,
                    rootActionId);
            if (!locked) {
                throw new IllegalArgumentException(messageProvider.get(TranslatedMessage.SOURCE_CLUSTER_BUSY));
            }
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.LOCK_SOURCE_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
