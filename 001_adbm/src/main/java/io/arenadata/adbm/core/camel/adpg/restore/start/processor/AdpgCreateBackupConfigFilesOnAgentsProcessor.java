/*
 * Prepares an agent request that writes pgBackRest config files. It reads the target cluster id
 * and the backup config already stored on the exchange, builds a CreateBackupConfigFileRequest
 * from them, and puts it into the exchange headers as JSON. The request strategy and the gRPC
 * method to call go into headers beside it. It implements the two hooks of
 * AbstractCommonActionProcessor: process fills the headers, and getNewActionParam describes the
 * action recorded for this step.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.CreateBackupConfigFileRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Create backup config files on all backup agents
 */
@Component
public class AdpgCreateBackupConfigFilesOnAgentsProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgCreateBackupConfigFilesOnAgentsProcessor.class);
    /**
     * Used only to resolve the target cluster, so the request can carry that cluster's current
     * backup config id.
     */
    private final ClusterService clusterService;

    public AdpgCreateBackupConfigFilesOnAgentsProcessor(ActionFactory actionFactory,
                                                        ActionService actionService,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        ClusterService clusterService) {
        // The base class receives the action, aggregation and Camel dependencies; this class keeps
        // only the cluster service for itself.
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Only the cluster's backup config id is taken from the entity returned by getActive.
        ClusterEntity clusterEntity = clusterService.getActive(clusterId);

        // The route must have stored a BackupConfigEntity under BACKUP_CONFIG before this step
        // runs.
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);

        // Pairs the cluster's backup config id with a one-element list holding the route's config,
        // plus a false third argument. List.of rejects null elements, so a missing BACKUP_CONFIG
        // fails here with a NullPointerException.
        CreateBackupConfigFileRequest createBackupConfigFileRequest = new CreateBackupConfigFileRequest(
                clusterEntity.getBackupConfigId(), List.of(backupConfig), false);

        // Vert.x Json.encode turns the request into a JSON string, so the header carries text
        // rather than the object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(createBackupConfigFileRequest));
        // Set in the same step as the data header, so the body, the target strategy and the gRPC
        // method travel together on the exchange.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CREATE_PGBACKREST_CONFIG_FILES);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Builds a plain action of type CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS without
        // hasChildren, unlike the S3 certificate step, which marks its action as having children.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
