/*
 * Finds out whether a disaster-recovery streaming route is running on the target cluster. It reads
 * the cluster's execution lock and accepts it only when the lock's root action is a
 * DR_STREAMING_START action. In that case it copies the stream details and the source backup
 * config from that route's stored exchange into the current one. In every case it sets the
 * IS_STREAMING_RESTORE_POINT_RUNNING header to the outcome.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.springframework.stereotype.Component;

@Component
public class CheckStreamingRunningProcessor extends SimpleActionProcessor {
    /**
     * Result text set when no running streaming action holds the cluster lock.
     */
    private final static String NO_ACTIVE_STREAMING_MESSAGE = "There is no active streaming.";
    private final ClusterLockService clusterLockService;

    public CheckStreamingRunningProcessor(ActionService actionService,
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
        // The result is empty when the cluster has no BINARY_BACKUP_ACTION_EXECUTION lock, and
        // also when the lock is held by an action of any type other than DR_STREAMING_START.
        Optional<ActionEntity> streamActionEntity = clusterLockService
                .getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, clusterId)
                .map(ClusterLockDto::getRootActionId)
                .map(actionService::get)
                .filter(actionEntity -> actionEntity.getType().equals(ActionType.DR_STREAMING_START));

        // With no streaming, only the result message and a false header are set; no stream details
        // are copied.
        if (streamActionEntity.isEmpty()) {
            setResult(exchangeProcessor, NO_ACTIVE_STREAMING_MESSAGE);
        } else {
            // Берём из контекста стриминга stream и исходный backup config
            Exchange exchange = aggregationRepository.get(
                    exchangeProcessor.getExchange().getContext(),
                    clusterId,
                    streamActionEntity.get().getRouteId()
            );
            // The stored exchange is looked up by cluster id and by the streaming action's route
            // id, the same key under which the streaming route's exchange is stored.
            ExchangeProcessor streamExchangeProcessor = new ExchangeProcessor(exchange);
            exchangeProcessor.setProperty(
                    RequestAttribute.STREAM_DETAILS,
                    streamExchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS)
            );
            exchangeProcessor.setProperty(
                    RouteDataAttribute.SOURCE_BACKUP_CONFIG,
                    streamExchangeProcessor.getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG)
            );
        }
        // Set on both branches, so later steps can branch on this header whether or not streaming
        // was found.
        exchangeProcessor.setHeader(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING, streamActionEntity.isPresent());
    }

    /**
     * The action is recorded with the fixed DR_CHECK_STREAMING_RUNNING type.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_CHECK_STREAMING_RUNNING)
                .asChildAction(asChildAction)
                .build();
    }

}
