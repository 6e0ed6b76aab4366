/*
 * Chooses the restore point from which streaming of restore points resumes, then passes it to
 * processInternal of BringOnlineStreamingProcessor. With the STREAMING_IMMEDIATE_RECOVERY handler
 * it takes the last successful restore point already on the exchange and fails if there is none.
 * With any other handler it searches the source cluster's restore points for the newest one that
 * is older than the archive timeout and was made under the same repo hash as the cluster's current
 * backup config. The stream and backup services are only passed on to the base class.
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

/**
 * Resume streaming restore points from the last successful restore point
 */
@Component
public class ResumeStreamingRestorePointsProcessor extends BringOnlineStreamingProcessor {

    private static final Logger log = LoggerFactory.getLogger(ResumeStreamingRestorePointsProcessor.class);

    /**
     * Resolves the source cluster named in the stream details.
     */
    private final ClusterService clusterService;
    /**
     * Lists the source cluster's restore points when one must be chosen.
     */
    private final RestorePointService restorePointService;
    /**
     * Loads the source cluster's current config and the config of each candidate restore point, so
     * their repo hashes can be compared.
     */
    private final BackupConfigService backupConfigService;

    public ResumeStreamingRestorePointsProcessor(final ActionService actionService,
                                                 final ActionFactory actionFactory,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 final StreamService streamService,
                                                 final BackupService backupService,
                                                 ClusterService clusterService,
                                                 RestorePointService restorePointService,
                                                 BackupConfigService backupConfigService) {
        // The stream and backup services go only to the base class, which uses them in
        // processInternal.
        super(actionService,
                actionFactory,
                aggregationRepository,
                camelContext,
                streamService,
                backupService);
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {

        final StreamingResumeHandler streamingResumeHandler = exchangeProcessor
                .getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);

        final RestorePointEntity lastSuccessfulRestorePoint;
        // The handler decides where the restore point comes from: the exchange for immediate
        // recovery, or a search of the source cluster's restore points for every other value.
        if (streamingResumeHandler == StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY) {
            // getNullableProperty lets an absent LAST_SUCCESSFUL_RESTORE_POINT arrive as null, so
            // the check below can report it as a state error.
            lastSuccessfulRestorePoint =
                    exchangeProcessor.getNullableProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT);

            // Without a prior successful restore point, immediate recovery cannot resume, so the
            // step fails with WrongStateOrArgumentException.
            if (lastSuccessfulRestorePoint == null) {
                throw new WrongStateOrArgumentException("No successful restore point exists yet.");
            }
        } else {
            final StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // The cluster is the stream's source, not the target, and it must be active.
            final ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
            final BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());

            // The timeout is treated as milliseconds in the cutoff below.
            final int archiveTimeout = sourceClusterBackupConfig.getArchiveTimeout();

            // Keeps restore points created strictly before now minus the archive timeout and made
            // under a config with the same repo hash, then takes the newest. For example, with a
            // timeout of 60000 ms at 12:00:00 the cutoff is 11:59:00. Among points at 11:58:30,
            // 11:59:30 and 11:50:00 with a different hash, only 11:58:30 survives. A point at
            // exactly 11:59:00 is excluded. The current time is read again for each point, and
            // each point's config is loaded separately. An empty result throws
            // IllegalStateException.
            lastSuccessfulRestorePoint =
                    restorePointService.getRestorePoints(streamDetails.getSourceClusterId())
                            .stream()
                            .filter(rp -> rp.getCreationTime().isBefore(
                                    LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK).minus(archiveTimeout, ChronoUnit.MILLIS)))
                            .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash().equals(sourceClusterBackupConfig.getRepoHash()))
                            .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                            .orElseThrow(() -> new IllegalStateException("No valid restore point found, should never happen"));
        }

        // Both branches end with a non-null restore point, which the base class uses to bring the
        // stream back online.
        super.processInternal(exchangeProcessor, lastSuccessfulRestorePoint);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        // Records this step as DR_STREAMING_RESTORE_POINTS_RESUME, chained to the previous action
        // and optionally nested as a child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_RESTORE_POINTS_RESUME)
                .asChildAction(asChildAction)
                .build();
    }
}
