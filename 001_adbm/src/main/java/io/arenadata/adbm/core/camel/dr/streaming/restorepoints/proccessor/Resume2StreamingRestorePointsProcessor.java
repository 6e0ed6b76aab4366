/*
 * Chooses the restore point that DR streaming resumes from and publishes it on the exchange as
 * LATEST_RESTORE_POINT, which StartStreamingLatestRestorePointProcessor and
 * UpdateStreamLogStatusProcessor read later. The STREAMING_RESUME_HANDLER property selects the
 * path. Immediate recovery reuses the LAST_SUCCESSFUL_RESTORE_POINT that
 * UpdateStreamLogStatusProcessor stored in route data. Any other handler searches the source
 * cluster's restore points. Both paths end by raising the IS_NEWER_RESTORE_POINT_PRESENTED header,
 * and getNewActionParam records the step as a DR_STREAMING_RESTORE_POINTS_RESUME action.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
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
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class Resume2StreamingRestorePointsProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(Resume2StreamingRestorePointsProcessor.class);

    /**
     * Cluster, restore point and backup config services are used only on the non-immediate path,
     * to look up the source cluster and its candidate restore points.
     */
    private final ClusterService clusterService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;

    public Resume2StreamingRestorePointsProcessor(final ActionService actionService,
                                                  final ActionFactory actionFactory,
                                                  final AggregationRepository aggregationRepository,
                                                  final CamelContext camelContext,
                                                  final ClusterService clusterService,
                                                  final RestorePointService restorePointService,
                                                  final BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        StreamingResumeHandler streamingResumeHandler = exchangeProcessor.getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);
        RestorePointEntity lastSuccessfulRestorePoint;
        // Enum identity comparison: only STREAMING_IMMEDIATE_RECOVERY takes this branch, and every
        // other handler value falls through to the search.
        if (streamingResumeHandler == StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY) {
            lastSuccessfulRestorePoint = exchangeProcessor.getNullableProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT);
            // Immediate recovery needs a restore point that an earlier pass completed, so the
            // first pass after a start, when route data holds none, fails with
            // WrongStateOrArgumentException instead of searching.
            if (lastSuccessfulRestorePoint == null) {
                throw new WrongStateOrArgumentException("No successful restore point exists yet.");
            }
        } else {
            StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // The source cluster's current backup config supplies both the archive timeout and the
            // repository hash that the candidate filters compare against.
            ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
            BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
            // The timeout is treated as milliseconds by the ChronoUnit.MILLIS subtraction below.
            int archiveTimeout = sourceClusterBackupConfig.getArchiveTimeout();
            // Keeps restore points created strictly before now minus the archive timeout and taken
            // into the same repository, by repoHash, as the source cluster's current config. Of
            // those it picks the newest by creation time. Example: timeout 60000 and now 12:00:00
            // gives a cutoff of 11:59:00, so a point at 11:59:30 is skipped and one at 11:58:00
            // can win. The cutoff is recomputed for each element, and one backup config lookup
            // runs per restore point. An empty result throws IllegalStateException.
            lastSuccessfulRestorePoint = restorePointService.getRestorePoints(streamDetails.getSourceClusterId()).stream()
                    .filter(rp -> rp.getCreationTime().isBefore(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK).minus(archiveTimeout, ChronoUnit.MILLIS)))
                    .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash().equals(sourceClusterBackupConfig.getRepoHash()))
                    .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                    .orElseThrow(() -> new IllegalStateException("No valid restore point found, should never happen"));
        }
        // Set on both paths, so the route always proceeds as if a newer restore point exists.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, true);
        exchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, lastSuccessfulRestorePoint);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Links the new action to the previous one and optionally nests it as a child; only the
        // action type differs between these processors.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS_RESUME)
                .asChildAction(asChildAction)
                .build();
    }
}
