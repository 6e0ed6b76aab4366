/*
 * Handles errors in streaming routes before passing to the default action error handling. It marks
 * a restore linked to the route as FAILED and sets the stream to DOWN unless it is already
 * IMPOSSIBLE, DOWN or CANCELLED. It logs a warning when config files had been backed up, and for
 * cluster groups it releases the source leader's execution lock if this route's root action owns
 * it. Errors in these steps are logged and do not stop the call to the parent's process.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.service.job.JobService;
import io.vertx.core.Vertx;

import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class StreamErrorProcessor extends DefaultActionErrorProcessor {
    private static final Logger log = LoggerFactory.getLogger(StreamErrorProcessor.class);
    private final RestoreService restoreService;
    private final StreamService streamService;
    private final ClusterLockService clusterLockService;

    /**
     * The hostname comes from the eureka.instance.hostname property and, like the other shared
     * services, is only passed to the parent.
     */
    protected StreamErrorProcessor(final ActionService actionService,
                                   final Vertx vertx,
                                   final JobService jobService,
                                   final RestoreService restoreService,
                                   @Value("${eureka.instance.hostname}") String hostname,
                                   final StreamService streamService,
                                   final AggregationRepository aggregationRepository,
                                   final CamelContext camelContext,
                                   ClusterLockService clusterLockService) {
        super(actionService, vertx, jobService, hostname, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.streamService = streamService;
        this.clusterLockService = clusterLockService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor, ActionEntity currentAction) {
        // The whole cleanup is wrapped so that any failure in it is only logged and the parent
        // error handling below still runs.
        try {
            StreamDetailsEntity streamDetails = exchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
            // A restore is marked FAILED only when the route set RESTORE_ID; without it this step
            // does nothing.
            Optional.ofNullable(exchangeProcessor.<Integer>getNullableProperty(RouteDataAttribute.RESTORE_ID))
                    .ifPresent(restoreId -> restoreService.updateStatus(restoreId, RestoreStatus.FAILED));

            StreamEntity stream = streamService.get(streamDetails.getId());
            // Streams already IMPOSSIBLE, DOWN or CANCELLED keep that status; any other status,
            // for example STREAMING, becomes DOWN.
            if (stream.getStatus() != StreamStatus.IMPOSSIBLE &&
                    stream.getStatus() != StreamStatus.DOWN &&
                    stream.getStatus() != StreamStatus.CANCELLED) {
                streamService.updateStatus(streamDetails.getId(), StreamStatus.DOWN);
            }

            // Warn about potential config file inconsistency if stream failed after config was backed up.
            warnAboutPotentialConfigInconsistency(exchangeProcessor, streamDetails);

            // The group cleanup reads the header directly, with no default.
            boolean isClusterGroup = exchangeProcessor.getHeader(HeaderAttribute.IS_CLUSTER_GROUP);
            if (isClusterGroup) {
                UUID rootActionId = exchangeProcessor.getProperty(RouteDataAttribute.ROOT_ACTION_ID);
                int currentLeaderId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
                log.debug("Unlocking current leader: {}", currentLeaderId);
                // The leader's lock is released only if its root action id equals this route's
                // ROOT_ACTION_ID, so a lock taken by another action stays in place.
                clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId)
                        .filter(lock -> lock.getRootActionId().equals(rootActionId))
                        .ifPresent(lock -> clusterLockService.releaseLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, currentLeaderId));
            }
        } catch (Exception e) {
            // Failures are logged with their stack trace instead of being rethrown.
            log.error(e.getMessage(), e);
        }

        // Always reached, whatever happened in the cleanup above.
        super.process(exchangeProcessor, currentAction);
    }

    /**
     * Logs a warning about potentially inconsistent config files on target cluster
     * if config had been backed up before the stream failed.
     * This allows administrators to use 'gprecoverseg -aF' to fix any inconsistencies.
     */
    private void warnAboutPotentialConfigInconsistency(ExchangeProcessor exchangeProcessor, StreamDetailsEntity streamDetails) {
        // Its own catch keeps a failure here from skipping the cluster-group lock release that
        // follows in process.
        try {
            // If ADB_CONFIG_FILES_FOR_BACKUP is not null, config was backed up
            Object configFiles = exchangeProcessor.getNullableProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);
            // Only whether the property is present matters; its content is not read.
            boolean configBackedUp = configFiles != null;

            if (configBackedUp) {
                log.warn("stream {} for copy config {} failed after configuration files were backed up; " +
                                "target cluster {} may have inconsistent configuration files; " +
                                "subsequent stream copy will automatically force sequential mirror recovery for handle this. " +
                                "If manual recovery is needed run gprecoverseg -aF",
                        streamDetails.getId(),
                        streamDetails.getCopyConfigId(),
                        streamDetails.getTargetClusterId());
            }
        } catch (Exception e) {
            // A failure here is logged only at debug level and does not change the outcome of the
            // error handling.
            log.debug("Could not check config backup state during error handling: {}", e.getMessage());
        }
    }
}
