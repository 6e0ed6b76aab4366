/*
 * Configures the first gRPC request of the cluster-stopped check, the data directory preparation,
 * and describes the action recorded for it. The route runs it right after setting the child-action
 * flag, then sends the exchange to the segment-status endpoint. Headers are the only thing it
 * changes.
 */
package io.arenadata.adbm.core.camel.check.clusterstopped.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class PrepareClusterSegmentsDataDirsProcessor extends AbstractCommonActionProcessor {

    public PrepareClusterSegmentsDataDirsProcessor(final ActionService actionService,
                                                   final ActionFactory actionFactory,
                                                   final AggregationRepository aggregationRepository,
                                                   final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, "");
        // The strategy targets hosts of all primary segments, the same strategy the following
        // status step uses.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.PREPARE_CLUSTER_SEGMENTS_DATADIRS);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // The action type PREPARE_SEGMENTS_DATADIRS is named differently from the gRPC method
        // constant PREPARE_CLUSTER_SEGMENTS_DATADIRS. Renaming one does not rename the other.
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.PREPARE_SEGMENTS_DATADIRS)
            .asChildAction(asChildAction)
            .build();
    }
}
