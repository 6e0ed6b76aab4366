/*
 * Decides whether restore-point streaming may take another step. It publishes that decision and
 * the next restore point as exchange headers and properties. If the latest stream log is not DONE,
 * only the running flag is set. If an earlier step has already set the continue header to false,
 * the code records termination and stops. Otherwise it checks five things: stream status,
 * archiving issues on the source cluster, a matching repository hash, running restores on the
 * source, and a change of cluster-group leader. When all checks pass, it searches the source
 * cluster for a newer restore point that has settled past the archive timeout.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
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
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamLogStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import lombok.val;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Optional;
import java.util.Set;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CheckStreamingCanBeContinuedProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckStreamingCanBeContinuedProcessor.class);
    private final StreamService streamService;
    private final BackupConfigService backupConfigService;
    private final RestoreService restoreService;
    private final ClusterService clusterService;
    private final RestorePointService restorePointService;

    protected CheckStreamingCanBeContinuedProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext, StreamService streamService, BackupConfigService backupConfigService, RestoreService restoreService, ClusterService clusterService, RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.backupConfigService = backupConfigService;
        this.restoreService = restoreService;
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val streamDetails = exchangeProcessor.<StreamDetailsEntity>getProperty(RequestAttribute.STREAM_DETAILS);
        // Check that streaming last restore point is running
        Optional<StreamLogEntity> latestStreamLog = streamService.getLatestStreamLog(streamDetails.getId());
        // A stream counts as running when its newest log exists and is not DONE. A stream with no
        // logs yet counts as not running.
        boolean isStreamingLastRestorePointRunning = latestStreamLog.isPresent() &&
                !latestStreamLog.get().getStatus().equals(StreamLogStatus.DONE);

        // The log shows the newly computed value next to the header's previous value, which may be
        // absent.
        log.debug(String.format("Check that streaming last restore point is running is set to %s from %s",
                isStreamingLastRestorePointRunning,
                exchangeProcessor.getNullableHeader(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING)));
        exchangeProcessor.setHeader(HeaderAttribute.IS_STREAMING_RESTORE_POINT_RUNNING, isStreamingLastRestorePointRunning);
        // The superclass helper gives the cluster whose restore points are searched below. It is
        // computed before any branch, although only the continue path uses it.
        int streamClusterId = getSourceClusterId(exchangeProcessor);

        // While a restore point is still streaming, none of the checks below run.
        // CAN_STREAMING_BE_CONTINUED and the other decision headers keep whatever values they
        // already had.
        if (!isStreamingLastRestorePointRunning) {
            // An absent header defaults to true, so the full checks run. Only an explicit false
            // takes this branch. It records a termination message and sets neither
            // IS_NEWER_RESTORE_POINT_PRESENTED nor LATEST_RESTORE_POINT.
            if (!exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.CAN_STREAMING_BE_CONTINUED).orElse(true)) {
                log.info("Processing externally set stream termination");

                String message = "Stream Terminating: %s\nCan be continued: %s\n"
                        .formatted(true, false);
                setResult(exchangeProcessor, message);
            } else {
                // Check if stream terminating
                boolean isStreamingTerminating = streamService.get(streamDetails.getId()).getStatus()
                        .equals(StreamStatus.TERMINATING);

                // Check the following
                // 1. source cluster is active and still has the same repo hash as the backup config used for restore
                // 2. there is no RUNNING restore process on source cluster with restore type SELF_RESTORE, COPY or STREAMING,
                //    because only in this case cluster state can be trusted
                ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
                // A single archiving_failure issue on the source is enough. It marks the stream as
                // restartable only, asks for the error handler, and also forces
                // canStreamingBeContinued to false below.
                boolean sourceHasArchivingIssues = clusterService
                        .getIssues(streamDetails.getSourceClusterId())
                        .stream()
                        .anyMatch(issue -> ClusterIssueType.archiving_failure.equals(issue.getIssueType()));
                if (sourceHasArchivingIssues) {
                    // Source cluster has archiving issues, so stream can only be restarted
                    exchangeProcessor.setHeader(HeaderAttribute.SHOULD_CALL_ERROR_HANDLER, true);
                    exchangeProcessor.setHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED, true);
                } else {
                    // Both flags are reset explicitly, so values left on the exchange by an
                    // earlier pass do not carry over.
                    exchangeProcessor.setHeader(HeaderAttribute.SHOULD_CALL_ERROR_HANDLER, false);
                    exchangeProcessor.setHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED, false);
                }
                // The hash check compares the backup config now attached to the source cluster
                // with the one recorded on the restore named by RESTORE_ID. A changed repository
                // makes further points unusable for this restore.
                BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
                // The RESTORE_ID property is read as a number and narrowed with intValue for the
                // lookup.
                RestoreDetailsEntity restore = restoreService.getRestoreDetails(exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID).intValue());
                BackupConfigEntity backupConfigUsedForRestore = backupConfigService.get(restore.getBackupConfigId());
                // Check source cluster still has the same repo hash as the backup config used for restore
                boolean isSourceClusterStillHasTheSameRepoHash =
                        sourceClusterBackupConfig.getRepoHash().equals(backupConfigUsedForRestore.getRepoHash());
                // Check that there is no RUNNING restore process on source cluster with restore type SELF_RESTORE, COPY or STREAMING
                boolean isThereActiveRestoreOnSourceCluster = !restoreService.getRestores(RestoresCriteriaDto.builder()
                        .clusterName(sourceCluster.getName())
                        .restoreTypes(Set.of(RestoreType.SELF_RESTORE, RestoreType.COPY, RestoreType.STREAMING))
                        .restoreStatus(RestoreStatus.RUNNING)
                        .build()).isEmpty();

                // Check if cluster group leader had been changed
                int sourceClusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
                // Without a cluster-group member header, groupRecord is null and the leader check
                // below yields false without calling the service.
                ClusterGroupElementEntity groupRecord = exchangeProcessor.<ClusterGroupElementEntity>getNullableHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER)
                        .orElse(null);
                // The leader counts as changed only when a group record exists, IS_CLUSTER_GROUP
                // is true, and the group's current leader id differs from SOURCE_CLUSTER_ID. For
                // example, leader 7 against source 5 gives true, which blocks continuation. A
                // missing IS_CLUSTER_GROUP header gives false.
                boolean isClusterGroupLeaderChanged = groupRecord != null && exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                        .map(isClusterGroup -> {
                            if (isClusterGroup) {
                                return clusterService.getGroupLeader(groupRecord.getClusterGroupId()) != sourceClusterId;
                            } else {
                                return false;
                            }
                        })
                        .orElse(false);

                // Every factor must favour continuing. With status RUNNING-like, the same hash, no
                // running source restore, the same leader and no issues, the result is true. Any
                // single failing factor, such as a TERMINATING status, makes it false.
                boolean canStreamingBeContinued = !isStreamingTerminating
                        && isSourceClusterStillHasTheSameRepoHash
                        && !isThereActiveRestoreOnSourceCluster
                        && !isClusterGroupLeaderChanged
                        && !sourceHasArchivingIssues;
                // process reads this header before running its checks. A false written here
                // therefore sends a later pass over the same exchange into the externally-set
                // termination branch.
                exchangeProcessor.setHeader(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, canStreamingBeContinued);

                log.debug(String.format("Check can streaming restore points be continued is set to %s", canStreamingBeContinued));

                String message = "Stream Terminating: %s\nSource cluster restore running: %s\nSource cluster same repo hash: %s\nCluster group leader changed: %s\nSource cluster has issues: %s\nCan be continued: %s\n"
                        .formatted(isStreamingTerminating,
                                isThereActiveRestoreOnSourceCluster,
                                isSourceClusterStillHasTheSameRepoHash,
                                isClusterGroupLeaderChanged,
                                sourceHasArchivingIssues,
                                canStreamingBeContinued);
                // The action result lists each factor next to the final decision, so a refusal can
                // be traced to its cause.
                setResult(exchangeProcessor, message);

                // if new restore point is available, store it in LATEST_RESTORE_POINT
                if (canStreamingBeContinued) {
                    // The search runs only when streaming may continue. When it may not,
                    // IS_NEWER_RESTORE_POINT_PRESENTED is left unwritten on this pass.
                    Optional<RestorePointEntity> latestNotRestoredRestorePoint = getLatestNotRestoredRestorePoint(
                            streamDetails, sourceClusterBackupConfig, latestStreamLog, streamClusterId);

                    // A found point replaces LATEST_RESTORE_POINT, which the later restore and
                    // bring-online steps read.
                    if (latestNotRestoredRestorePoint.isPresent()) {
                        exchangeProcessor.setHeader(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, true);
                        exchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, latestNotRestoredRestorePoint.get());

                        log.debug(String.format("Check is newer restore point presented is set to %s", true));
                    } else {
                        exchangeProcessor.setHeader(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, false);
                        log.debug(String.format("Check is newer restore point presented is set to %s", false));
                    }
                }
            }
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_STREAMING_CHECK_STREAMING_CAN_BE_CONTINUED)
                .asChildAction(asChildAction)
                .build();
    }


    /**
     * Returns the newest source-cluster restore point that meets three conditions: it is newer
     * than the baseline, older than now minus the archive timeout, and recorded under a backup
     * config with the same repository hash. On a stream with no log yet, an empty search falls
     * back to the stream's initial restore point.
     */
    private Optional<RestorePointEntity> getLatestNotRestoredRestorePoint(
            StreamDetailsEntity streamDetails,
            BackupConfigEntity backupConfig,
            Optional<StreamLogEntity> latestStreamLog,
            int sourceClusterId) {
        // The baseline is the latest stream log's rp time converted to the system clock's zone,
        // or, with no log, the creation time of the stream's initial restore point. The initial
        // point is loaded only when that fallback is needed.
        LocalDateTime latestRestoredPointTime = latestStreamLog
                .map(StreamLogEntity::getRpTime)
                .map(timestamp -> LocalDateTime.ofInstant(timestamp.toInstant(), AppConfiguration.SYSTEM_CLOCK.getZone()))
                .orElseGet(() -> getRestorePoint(streamDetails.getRestorePointId()).getCreationTime());
        // The archive timeout is read as milliseconds. For example, with 60000 and a clock at
        // 12:00:00, only points created before 11:59:00 qualify, so points whose archives may
        // still be arriving are skipped.
        int archiveTimeout = backupConfig.getArchiveTimeout();

        // isAfter is strict, so a point created exactly at the baseline time is excluded. The
        // current time is recomputed for each candidate, and the backup config is loaded once per
        // candidate for the hash comparison.
        Optional<RestorePointEntity> latestRestorePoint = restorePointService
                .getRestorePoints(sourceClusterId)
                .stream()
                .filter(rp -> rp.getCreationTime().isAfter(latestRestoredPointTime))
                .filter(rp -> rp.getCreationTime().isBefore(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK).minus(archiveTimeout, ChronoUnit.MILLIS)))
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId())
                        .getRepoHash().equals(backupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime));

        // The first pass has no stream log. If nothing newer is found, the initial point is
        // returned so the first restore still has a target. Once a log exists, an empty result
        // simply means there is no new point yet.
        if (latestRestorePoint.isEmpty() && latestStreamLog.isEmpty()) {
            return Optional.of(getRestorePoint(streamDetails.getRestorePointId()));
        }

        return latestRestorePoint;
    }

    /**
     * Unlike the search, this lookup does not tolerate absence. A missing id raises
     * IllegalStateException with the id in the message.
     */
    private RestorePointEntity getRestorePoint(int restorePointId) {
        return restorePointService.getById(restorePointId).orElseThrow(
                () -> new IllegalStateException(String.format("Restore point with id [%d] is not found", restorePointId)));
    }
}
