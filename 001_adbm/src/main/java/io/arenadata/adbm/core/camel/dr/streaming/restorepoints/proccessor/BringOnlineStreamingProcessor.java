/*
 * Prepares a Camel exchange for a restore that brings the target cluster online from a chosen
 * restore point. process picks that point by the streaming error-handling mode. In BRING_ONLINE
 * mode it requires the last successful point stored on the route and moves the stream to
 * RESTORING. In any other mode it takes the latest restore point. processInternal then finds the
 * valid backup nearest to that point and decodes its topology. It writes the topology, the point,
 * its rp map, the backup and a restore request into the exchange for the restore steps that
 * follow.
 */
package io.arenadata.adbm.core.camel.dr.streaming.restorepoints.proccessor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.common.exception.WrongStateOrArgumentException;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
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
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingErrorHandlingMode;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.StreamService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.vertx.core.json.Json;
import lombok.val;

import java.util.Collections;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class BringOnlineStreamingProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(BringOnlineStreamingProcessor.class);

    private final StreamService streamService;
    private final BackupService backupService;


    public BringOnlineStreamingProcessor(final ActionService actionService,
                                         final ActionFactory actionFactory,
                                         final AggregationRepository aggregationRepository,
                                         final CamelContext camelContext,
                                         final StreamService streamService,
                                         final BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.streamService = streamService;
        this.backupService = backupService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        val streamDetails = exchangeProcessor.<StreamDetailsEntity>getProperty(RequestAttribute.STREAM_DETAILS);
        val errorHandlingMode = exchangeProcessor.<StreamingErrorHandlingMode>getHeader(HeaderAttribute.STREAMING_ERROR_HANDLING_MODE);
        RestorePointEntity lastSuccessfulRestorePoint;

        // A null header fails this enum comparison, so an exchange without an error-handling mode
        // takes the latest-restore-point branch.
        if (errorHandlingMode == StreamingErrorHandlingMode.BRING_ONLINE) {
            lastSuccessfulRestorePoint = exchangeProcessor.getNullableProperty(RouteDataAttribute.LAST_SUCCESSFUL_RESTORE_POINT);

            // With no successful point there is nothing to restore from, so the action is finished
            // here. Its result is set to FAILED and postProcessAction is run on the action in the
            // body before throwing, and processInternal never runs.
            if (lastSuccessfulRestorePoint == null) {
                String errorMessage = "No successful restore point exists yet.";
                setResult(exchangeProcessor, errorMessage, ActionStatus.FAILED);
                postProcessAction((ActionEntity) exchangeProcessor.getBody(), exchangeProcessor);

                throw new WrongStateOrArgumentException(errorMessage);
            }

            // The status changes only after the null check has passed, so a failed lookup leaves
            // the stream status as it was.
            streamService.updateStatus(streamDetails.getId(), StreamStatus.RESTORING);
        } else {
            // This branch uses the non-nullable getter, unlike the BRING_ONLINE branch, which
            // accepts an absent point.
            lastSuccessfulRestorePoint = exchangeProcessor.getProperty(RouteDataAttribute.LATEST_RESTORE_POINT);
        }

        processInternal(exchangeProcessor, lastSuccessfulRestorePoint);
    }

    protected void processInternal(final ExchangeProcessor exchangeProcessor,
                                   RestorePointEntity lastSuccessfulRestorePoint) {
        val streamDetails = exchangeProcessor.<StreamDetailsEntity>getProperty(RequestAttribute.STREAM_DETAILS);

        // The backup is looked up by the chosen point's own cluster id and id, so it always
        // matches the point that is used, whichever branch chose it.
        BackupEntity backup = backupService.getNearestToRestorePointValidBackup(
            lastSuccessfulRestorePoint.getClusterId(),
            lastSuccessfulRestorePoint.getId()
        );

        // The backup stores its topology as JSON text. Vert.x Json decodes it into
        // ClusterTopology, which becomes the source topology header for the restore.
        ClusterTopology sourceClusterTopology = Json.decodeValue(
            backup.getTopology(),
            ClusterTopology.class
        );

        exchangeProcessor.setHeader(HeaderAttribute.SOURCE_CLUSTER_TOPOLOGY, sourceClusterTopology);
        // This overwrites LATEST_RESTORE_POINT with the chosen point. In BRING_ONLINE mode, later
        // steps therefore restore the last successful point rather than the newest one.
        exchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, lastSuccessfulRestorePoint);
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_POINT_MAP, lastSuccessfulRestorePoint.getRpMap());
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, backup);

        // The request names the chosen point. It copies force-restore, databases, force, process
        // max and mirror restore mode from the stream details. The mirror mode is converted to the
        // UI enum through its string value, and no tables are passed.
        exchangeProcessor.setProperty(RequestAttribute.RESTORE_REQUEST, new RestoreRequestCamelDto(
            lastSuccessfulRestorePoint.getRpName(),
            streamDetails.isForceRestore(),
            streamDetails.getDatabases(),
            Collections.emptyList(),
            true,
            streamDetails.isForce(),
            streamDetails.getProcessMax(),
            true,
            MirrorRestoreModeDto.fromValue(streamDetails.getMirrorRestoreMode().getValue()),
            false,
            null,
            null,
            null,
            null
        ));

        log.info("Trying to bring target cluster online using backup {}, restore point {}",
            backup, lastSuccessfulRestorePoint);
    }

    /**
     * Tags the action created for this step as the bring-online step of restore-point streaming.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.DR_STREAMING_RESTORE_POINTS_BRING_ONLINE)
            .asChildAction(asChildAction)
            .build();
    }
}
