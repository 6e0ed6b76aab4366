/*
 * Finds the backup from which the source cluster will be restored and publishes that backup's
 * recorded topology and config. process looks up the restore point named in the stream details. It
 * then asks the backup service for the valid backup nearest to that point on the restore point's
 * cluster, loads that backup's config, and decodes the topology JSON stored with the backup. The
 * topology goes into the SOURCE_CLUSTER_TOPOLOGY header, which PrepareTopologyMappingProcessor
 * reads. The backup and config are stored as the NEAREST_TO_RESTORE_TARGET_BACKUP and
 * SOURCE_BACKUP_CONFIG properties, and GetS3CaCertificateProcessor reads the config. A missing
 * restore point or backup stops the step with IllegalStateException before anything is written to
 * the exchange.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getSourceClusterTopologyProcessor")
public class GetSourceClusterTopologyProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetSourceClusterTopologyProcessor.class);

    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;
    private final BackupService backupService;

    public GetSourceClusterTopologyProcessor(ActionService actionService,
                                             ActionFactory actionFactory,
                                             RestorePointService restorePointService,
                                             BackupConfigService backupConfigService,
                                             BackupService backupService,
                                             final AggregationRepository aggregationRepository,
                                             final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final StreamDetailsEntity streamDetails =
                exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // An empty Optional becomes an IllegalStateException that names the id. For example,
        // restore point 42 gives "Restore point with id [42] doesn't exist".
        final RestorePointEntity sourceRestorePoint = this.restorePointService.getById(streamDetails.getRestorePointId())
                .orElseThrow(() -> new IllegalStateException(
                        String.format("Restore point with id [%d] doesn't exist", streamDetails.getRestorePointId())
                ));
        // The backup service may return null, so Optional.ofNullable turns that case into an
        // IllegalStateException. The search is scoped to the restore point's own cluster id and
        // restore point id, not to the target cluster.
        final BackupEntity backup = Optional.ofNullable(this.backupService
                        .getNearestToRestorePointValidBackup(
                                sourceRestorePoint.getClusterId(),
                                sourceRestorePoint.getId()))
                .orElseThrow(() -> new IllegalStateException("No valid backup found"));
        // The config is looked up through the chosen backup's wrapper id. It is therefore the
        // config that produced this backup, not one named by the request.
        final BackupConfigEntity sourceBackupConfig = this.backupConfigService.get(backup.getBackupConfigWrapper().getId());
        // The topology is the one saved with the backup, not a live reading of the source cluster.
        // Vert.x Json.decodeValue throws a DecodeException if the stored text is not valid JSON
        // for ClusterTopology.
        final ClusterTopology sourceClusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // All three values are written only after every lookup has succeeded, so a failed step
        // leaves none of them on the exchange.
        exchangeProcessor.setHeader(HeaderAttribute.SOURCE_CLUSTER_TOPOLOGY, sourceClusterTopology);
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);
        exchangeProcessor.setProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG, sourceBackupConfig);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_GET_SOURCE_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
