/*
 * Prepares the agent gRPC request that checks whether the cluster being promoted has a timeline
 * matching its backup repository. It looks up the target cluster's latest backup configuration and
 * builds the request from that configuration's id and stanza name. It then stores the method, the
 * JSON body and the targeting strategy as headers. In the promote route, the gRPC endpoint sends
 * these headers to the agent right after this step.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.clustergroup.dto.CheckTimelineOfClusterAndRepositoryMatchRequest;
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
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckPromotePossibleProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckPromotePossibleProcessor.class);
    private final BackupConfigService backupConfigService;

    public CheckPromotePossibleProcessor(final ActionFactory actionFactory,
                                         final ActionService actionService,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext,
                                         BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int newLeaderId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Only the newest backup configuration of the cluster being promoted is used; older
        // configurations are not checked.
        BackupConfigEntity backupConfig = backupConfigService.getLatest(newLeaderId);
        CheckTimelineOfClusterAndRepositoryMatchRequest request =
            new CheckTimelineOfClusterAndRepositoryMatchRequest(backupConfig.getId(), backupConfig.getStanzaName());

        // Together these three headers define the agent call made by the route's gRPC endpoint, so
        // removing any of them changes or breaks that call.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CHECK_TIMELINE_OF_CLUSTER_AND_REPOSITORY_MATCH);
        // Encoded with Vert.x Json, so the body uses the @JsonProperty field names. For example,
        // id 7 and stanza "main" give {"backupConfigId":7,"stanzaName":"main"}.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    /**
     * Describes the action recorded for this step: type CHECK_PROMOTE_POSSIBLE, linked to
     * previousAction, and flagged as a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_PROMOTE_POSSIBLE)
                .asChildAction(asChildAction)
                .build();
    }
}
