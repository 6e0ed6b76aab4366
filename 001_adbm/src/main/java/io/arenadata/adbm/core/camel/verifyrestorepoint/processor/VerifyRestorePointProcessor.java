/*
 * Prepares the agent request that checks one restore point on every primary segment. It expects
 * the backup nearest to the restore target and the backup config to already be exchange
 * properties. It looks up the restore point by the id in the request and then writes three headers
 * for the step that calls the agents: the gRPC method, the JSON payload and the request strategy.
 * It also copies the config's timeline id into a route property, and the action it records has
 * type VERIFY_RESTORE_POINT_AGENTS.
 */
package io.arenadata.adbm.core.camel.verifyrestorepoint.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifyrestorepoint.dto.VerifyRestorePointRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class VerifyRestorePointProcessor extends AbstractCommonActionProcessor {
    private final BackupService backupService;
    private final RestorePointService restorePointService;

    protected VerifyRestorePointProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          BackupService backupService,
                                          RestorePointService restorePointService,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // This needs only the config, so the timeline id is on the exchange before the restore
        // point lookup that can throw.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());

        // The id comes from the request attributes, not from route data, and is narrowed to an int
        // for the service lookup.
        final int restorePointId = exchangeProcessor.getProperty(RequestAttribute.RESTORE_POINT_ID).intValue();
        // The topology is stored on the backup as a JSON string. Json.decodeValue uses the shared
        // Vert.x mapper set up in AppConfiguration, which skips unknown properties.
        final ClusterTopology topology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // An unknown id stops processing before any agent header is set. For example, id 42 fails
        // with "Failed to find restore point by id 42".
        final RestorePointEntity restorePoint = restorePointService.getById(restorePointId)
                .orElseThrow(() -> new IllegalStateException(String.format("Failed to find restore point by id %s", restorePointId)));

        // Agents receive the restore point's name rather than its id. The segment-to-backup-name
        // map comes from the nearest backup's topology, not from the live cluster.
        final VerifyRestorePointRequest requestData = new VerifyRestorePointRequest(backupConfig.getId(),
                restorePoint.getRpName(),
                backupConfig.getStanzaName(),
                backupService.getHostSegmentBackupNameMap(topology),
                backupConfig.getRepoHash());
        // These three headers together drive the agent call: which gRPC method to invoke, the
        // payload as an encoded JSON string, and the ALL_PRIMARY_SEGMENTS strategy that chooses
        // which segments receive it.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_RESTORE_POINT);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestData));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records an action of type VERIFY_RESTORE_POINT_AGENTS linked to the previous action,
        // with the child flag passed through.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_RESTORE_POINT_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
