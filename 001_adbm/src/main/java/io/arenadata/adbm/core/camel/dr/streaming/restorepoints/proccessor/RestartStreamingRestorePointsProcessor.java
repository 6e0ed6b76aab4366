/*
 * Resumes a restore-points stream by choosing the restore point to restart from and handing it to
 * the inherited bring-online logic. With the STREAMING_IMMEDIATE_RECOVERY resume handler, it uses
 * the last successful restore point already on the exchange and rejects the request if there is
 * none. Otherwise it reads the source cluster's backup config and picks the newest restore point
 * that is older than the archive timeout and comes from the same repository, matched by repo hash.
 * The chosen point is written to the action result and then passed to processInternal.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RestartStreamingRestorePointsProcessor extends BringOnlineStreamingProcessor {
    private static final Logger log = LoggerFactory.getLogger(RestartStreamingRestorePointsProcessor.class);

    /**
     * These services are used only on the non-immediate path, to find the source cluster, its
     * restore points and the backup configs.
     */
    private final ClusterService clusterService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;

    public RestartStreamingRestorePointsProcessor(final ActionService actionService,
                                                  final ActionFactory actionFactory,
                                                  final AggregationRepository aggregationRepository,
                                                  final CamelContext camelContext,
                                                  final StreamService streamService,
                                                  final BackupService backupService,
                                                  ClusterService clusterService,
                                                  RestorePointService restorePointService,
                                                  BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext, streamService, backupService);
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamingResumeHandler streamingResumeHandler = exchangeProcessor.getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);
        RestorePointEntity lastSuccessfulRestorePoint;
        // Immediate recovery reuses the point the route already recorded. getNullableProperty lets
        // a missing point surface as a WrongStateOrArgumentException with a readable message.
        if (streamingResumeHandler == StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY) {
            lastSuccessfulRestorePoint = exchangeProcessor.getNullableProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT);
            if (lastSuccessfulRestorePoint == null) {
                throw new WrongStateOrArgumentException("No successful restore point exists yet.");
            }
        } else {
            StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // Both the archive timeout and the reference repo hash come from the source cluster's
            // current backup config.
            ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
            BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
            int archiveTimeout = sourceClusterBackupConfig.getArchiveTimeout();

            // Only points created strictly before now minus archiveTimeout milliseconds qualify,
            // with now read from the SYSTEM_CLOCK. For example, with a timeout of 60000 and now at
            // 12:00:00, a point from 11:59:00 is excluded and one from 11:58:59 is kept. The time
            // filter runs first, so the backup config lookup for the repo-hash match happens only
            // for points that pass it. Among the remaining points the latest creation time wins,
            // and an empty result throws IllegalStateException.
            lastSuccessfulRestorePoint = restorePointService.getRestorePoints(getSourceClusterId(exchangeProcessor)).stream()
                .filter(rp -> rp.getCreationTime().isBefore(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK)
                        .minus(archiveTimeout, ChronoUnit.MILLIS)))
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash()
                        .equals(sourceClusterBackupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new IllegalStateException("No valid restore point found, should never happen"));
        }
        // The selection is written to the action result before processInternal runs, so it is
        // already set if that call throws.
        setResult(exchangeProcessor, "Selected restore point: %s".formatted(lastSuccessfulRestorePoint));
        super.processInternal(exchangeProcessor, lastSuccessfulRestorePoint);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_STREAMING_RESTORE_POINTS_RESUME)
            .asChildAction(asChildAction)
            .build();
    }
}
