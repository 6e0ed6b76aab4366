/*
 * Guards the termination of streaming: it fails the step when the target cluster holds no
 * BINARY_BACKUP_ACTION_TERMINATION lock and otherwise changes nothing.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.api.common.exception.BadRequestException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckTerminationLockProcessor extends SimpleActionProcessor {
    private final ClusterLockService clusterLockService;

    public CheckTerminationLockProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext,
                                          ClusterLockService clusterLockService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterLockService = clusterLockService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Only whether the lock exists is checked; its owner and root action are not compared.
        if (clusterLockService
                .getLock(ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION, clusterId)
                .isEmpty()) {
            // BadRequestException ends the step; for cluster 7 the message ends with "clusterId:
            // 7".
            throw new BadRequestException(String.format("Terminate lock is not acquired for terminating streaming on clusterId: %d", clusterId));
        }
    }

    /**
     * The action is recorded with the fixed DR_CHECK_TERMINATE_LOCK type.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CHECK_TERMINATE_LOCK)
                .asChildAction(asChildAction)
                .build();
    }

}
