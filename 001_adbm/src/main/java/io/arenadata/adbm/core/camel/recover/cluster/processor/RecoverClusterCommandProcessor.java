/*
 * Prepares the request that asks the master's agent to recover the cluster through the
 * RECOVER_CLUSTER gRPC method, and tells it whether mirrors are to be restored. process takes that
 * decision from the NEED_TO_RESTORE_MIRRORS header when the header is present. Otherwise it
 * derives the decision from the restore request and from the topology stored with the backup
 * nearest the restore target. The flag is wrapped in RecoverClusterRequest and JSON-encoded as the
 * request data.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.recover.cluster.dto.RecoverClusterRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("recoverClusterCommandProcessor")
public class RecoverClusterCommandProcessor extends AbstractCommonActionProcessor {

    /**
     * Segment id of master entries. doMirrorsExist skips non-primary entries with this id so that
     * a standby master is not counted as a mirror.
     */
    private static final int MASTER_SEGMENT_ID = -1;

    protected RecoverClusterCommandProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             AggregationRepository aggregationRepository,
                                             CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // orElse receives a value that is already computed, so needToRestoreMirrors runs even when
        // the header is present. The backup and restore request properties must therefore be on
        // the exchange in both cases.
        boolean needToRestoreMirrors = exchangeProcessor.getNullableHeader(HeaderAttribute.NEED_TO_RESTORE_MIRRORS)
                .orElse(needToRestoreMirrors(exchangeProcessor));

        RecoverClusterRequest requestContext = new RecoverClusterRequest(needToRestoreMirrors);
        // Vert.x Json encodes the object with Jackson, giving a body such as
        // {"isMirrorsRestored":true}.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(requestContext));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RECOVER_CLUSTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_ADB_CLUSTER_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();

    }

    /**
     * The backup's topology is stored as JSON and decoded here. Mirrors are restored only when the
     * requested mirror restore mode is not NO and that topology holds at least one mirror.
     */
    private boolean needToRestoreMirrors(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        return restoreRequest.getMirrorRestoreMode() != MirrorRestoreModeDto.NO && doMirrorsExist(clusterTopology);
    }

    /**
     * Example: a primary master and a standby master, both with segment id -1, plus a primary for
     * segment 0 gives false. Adding a mirror for segment 0 makes the result true.
     */
    private boolean doMirrorsExist(ClusterTopology targetClusterTopology) {
        return targetClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .anyMatch(sc -> !sc.getConfiguration().isPrimary() && sc.getConfiguration().getSegmentId() != MASTER_SEGMENT_ID);
    }
}
