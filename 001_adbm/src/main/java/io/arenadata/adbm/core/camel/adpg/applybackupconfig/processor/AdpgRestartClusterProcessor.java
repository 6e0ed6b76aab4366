/*
 * Prepares an agent call that restarts the target ADPG cluster. process looks up the cluster by
 * the TARGET_CLUSTER_ID property to get its GUID and builds a RestartAdpgClusterRequestDto scoped
 * to that GUID with a pending flag. It then leaves the JSON payload, the ANY_ADPG_NODE request
 * strategy and the ADPG_RESTART_CLUSTER gRPC method in headers. getNewActionParam builds the
 * creation parameters for an ADPG_RESTART_CLUSTER action linked to the previous action.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.RestartAdpgClusterRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestartClusterProcessor extends AbstractCommonActionProcessor {
    private final ClusterService clusterService;

    public AdpgRestartClusterProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       ClusterService clusterService,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The id must resolve to a cluster. Its GUID is sent as text and becomes the request
        // scope.
        String clusterGuid = clusterService.get(clusterId).getGuid().toString();

        // The header is removed as it is read, so the flag covers this restart only and does not
        // stay on the exchange for later steps. When it is absent, the restart is requested as
        // pending.
        Boolean isPendingRequired = exchangeProcessor.removeNullableHeader(HeaderAttribute.ADPG_IS_CLUSTER_RESTART_PENDING_REQUIRED)
                .orElse(true);

        RestartAdpgClusterRequestDto request = RestartAdpgClusterRequestDto.builder()
                .scope(clusterGuid)
                .isPending(isPendingRequired)
                .build();
        // The three headers together describe the agent request: the payload to send, which kind
        // of node may take it, and which gRPC method to call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ANY_ADPG_NODE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.ADPG_RESTART_CLUSTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTART_CLUSTER)
                .asChildAction(asChildAction)
                .build();
    }
}
