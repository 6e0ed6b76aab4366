/*
 * Cancels the paused streams whose source is the target cluster when the new backup config points
 * at a different repository from the one those streams were restored from. It loads the active
 * cluster and lists its PAUSED streams, stopping at once if there are none. It then follows one
 * sample stream through its restore details to the backup config that restore used, and compares
 * that config's repo hash with the new config's. Only when the hashes differ does it ask the
 * stream action service to cancel the paused streams, under a request context built from the
 * current action's user and host.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.context.BaseRequestContext;
import io.arenadata.adbm.core.api.ui.binary.cluster.mapper.ClusterMapper;
import io.arenadata.adbm.core.api.ui.binary.stream.dto.StreamCriteriaDto;
import io.arenadata.adbm.core.api.ui.binary.stream.service.ApiStreamActionService;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamInfoEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;

import java.util.List;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CancelDependantStreamsProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CancelDependantStreamsProcessor.class);
    private final StreamService streamService;
    private final ClusterService clusterService;
    private final RestoreService restoreService;
    private final BackupConfigService backupConfigService;
    private final ApiStreamActionService streamActionService;
    private final ClusterMapper clusterMapper;

    public CancelDependantStreamsProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           StreamService streamService,
                                           ClusterService clusterService,
                                           RestoreService restoreService,
                                           BackupConfigService backupConfigService,
                                           ApiStreamActionService streamActionService,
                                           ClusterMapper clusterMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.clusterService = clusterService;
        this.restoreService = restoreService;
        this.backupConfigService = backupConfigService;
        this.streamActionService = streamActionService;
        this.clusterMapper = clusterMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The exchange body must hold the current ActionEntity, because the cast below fails for
        // any other body type.
        Integer clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ActionEntity action = (ActionEntity) exchangeProcessor.getBody();
        ClusterEntity cluster = clusterService.getActive(clusterId);
        // Streams are matched by the cluster's name, not its id, and only PAUSED streams are
        // picked up.
        StreamCriteriaDto streamCriteriaDto = StreamCriteriaDto.builder()
                .sourceClusterName(cluster.getName())
                .streamStatuses(Set.of(StreamStatusDto.PAUSED))
                .build();
        List<StreamInfoEntity> streams = streamService.getList(streamCriteriaDto);
        // With no paused streams there is nothing that could depend on the old repository, so the
        // step ends without touching the new config or the restore data.
        if (streams.isEmpty())
            return;

        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // Only the first stream is checked, on the basis that every paused stream of this cluster
        // shares one backup config. The exception cannot be reached, because the empty list has
        // already returned above.
        StreamInfoEntity sampleStream = streams.stream()
                .findFirst()
                .orElseThrow(() -> new IllegalStateException("Unreachable branch reached."));
        // Two lookups lead from the stream to its repository: stream, then restore id and restore
        // details, then the backup config id held in those details and the config itself.
        RestoreDetailsEntity restoreDetails = restoreService.getRestoreDetails(sampleStream.getRestoreId());
        BackupConfigEntity streamBackupConfig = backupConfigService.get(restoreDetails.getBackupConfigId());

        // Example: if the sample stream came from a config whose repo hash is A and the new
        // config's hash is B, the hashes differ and the streams are cancelled. If both hashes are
        // A, the streams stay paused.
        if (!streamBackupConfig.getRepoHash().equals(backupConfig.getRepoHash())) {
            // The cancellation runs on behalf of the user and host recorded on the current action,
            // with a fixed client address and session name in place of a real client session.
            BaseRequestContext context = new BaseRequestContext(action.getUsername(), action.getHost(), "127.0.0.1", "system-session", null) ;
            streamActionService.cancelPausedStreams(cluster, context);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CANCEL_DEPENDANT_STREAMS)
                .asChildAction(asChildAction)
                .build();
    }
}
