/*
 * Chooses whether a disaster-recovery stream is resumed or restarted once control data has
 * arrived. It takes the newest restore point of the source cluster that is older than the archive
 * timeout and belongs to the same backup repository. It then compares each segment's LSN in that
 * point with the segment's minimum recovery ending LSN from the control data. The restart route
 * wins if any segment lags or the exchange says the stream can only be restarted. The chosen
 * restore point and route are recorded on the exchange, and getStreamStatus maps the route to a
 * stream status.
 */
package io.arenadata.adbm.core.camel.dr.resume.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.dto.restorepoint.CreateRestorePointResponseDto;
import io.arenadata.adbm.common.utils.ControlData;
import io.arenadata.adbm.common.utils.PostgresDarkUtils;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.AbstractContinueStreamCommandProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamStatus;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamingResumeHandler;
import io.arenadata.adbm.core.service.ActionProducer;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestorePointService;
import io.arenadata.adbm.core.service.StreamService;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.Comparator;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class ResumeStreamCommandProcessor extends AbstractContinueStreamCommandProcessor {
    /**
     * Returned by getErrorMessage.
     */
    private static final String WRONG_STATUS_MESSAGE = "Cannot resume stream.";

    private final ClusterService clusterService;
    private final RestorePointService restorePointService;
    private final BackupConfigService backupConfigService;

    /**
     * clusterService goes to the superclass and is also kept here for looking up the source
     * cluster.
     */
    public ResumeStreamCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext,
                                        StreamService streamService,
                                        ActionProducer actionProducer,
                                        ClusterService clusterService,
                                        RestorePointService restorePointService,
                                        BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext, streamService, actionProducer, clusterService);
        this.clusterService = clusterService;
        this.restorePointService = restorePointService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    public String getTargetRoute(ExchangeProcessor exchangeProcessor, ExchangeProcessor targetRouteExchangeProcessor) {
        StreamingResumeHandler streamingResumeHandler = targetRouteExchangeProcessor.getProperty(RequestAttribute.STREAMING_RESUME_HANDLER);
        StreamDetailsEntity streamDetails = targetRouteExchangeProcessor.getProperty(RequestAttribute.STREAM_DETAILS);
        // When the header is missing, the stream is treated as resumable.
        boolean canOnlyBeRestarted = (Boolean) targetRouteExchangeProcessor.getNullableHeader(HeaderAttribute.STREAM_CAN_ONLY_BE_RESTARTED).orElse(false);
        ClusterEntity sourceCluster = clusterService.getActive(streamDetails.getSourceClusterId());
        BackupConfigEntity sourceClusterBackupConfig = backupConfigService.get(sourceCluster.getBackupConfigId());
        // Used as milliseconds when the cutoff time is computed below.
        int archiveTimeout = sourceClusterBackupConfig.getArchiveTimeout();
        int sourceClusterId = getSourceClusterId(targetRouteExchangeProcessor);
        // Example: with a timeout of 60000 and now at 12:00:00, the cutoff is 11:59:00. Points
        // created at 11:58:30 and 11:59:30 leave only 11:58:30, which then must share the source
        // config's repo hash. If no point survives, an IllegalStateException is thrown. Each
        // restore point triggers its own backupConfigService lookup.
        RestorePointEntity lastSuccessfulRestorePoint = restorePointService.getRestorePoints(sourceClusterId)
                .stream()
                .filter(rp -> rp.getCreationTime().isBefore(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK).minus(archiveTimeout, ChronoUnit.MILLIS)))
                .filter(rp -> backupConfigService.get(rp.getBackupConfigId()).getRepoHash().equals(sourceClusterBackupConfig.getRepoHash()))
                .max(Comparator.comparing(RestorePointEntity::getCreationTime))
                .orElseThrow(() -> new IllegalStateException("No valid restore point found, should never happen"));
        // This header is set to true every time a restore point is found.
        targetRouteExchangeProcessor.setHeader(HeaderAttribute.IS_NEWER_RESTORE_POINT_PRESENTED, true);
        targetRouteExchangeProcessor.setProperty(RouteDataAttribute.LATEST_RESTORE_POINT, lastSuccessfulRestorePoint);
        AgentResponseResult getControlDataResult = targetRouteExchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Each agent response is keyed by the first segment id it carries. Collectors.toMap throws
        // IllegalStateException if two responses share that id.
        Map<Integer, Long> minRecoveryLSNMap = getControlDataResult.getAgentResponseMap()
                .values()
                .stream()
                .map(ar -> {
                    ControlData controlData = ar.getJsonBody().mapTo(ControlData.class);
                    // A response with no segment ids fails on the index 0 access.
                    return Map.entry(ar.getSegmentIds().toArray(new Integer[0])[0], PostgresDarkUtils.parseLSN(controlData.getMinRecoveryEndingLSN()));
                })
                .collect(Collectors.toMap(Map.Entry::getKey, Map.Entry::getValue));
        // The restore point stores its per-segment LSNs as JSON in rpMap.
        CreateRestorePointResponseDto restorePointDto = Json.decodeValue(lastSuccessfulRestorePoint.getRpMap(), CreateRestorePointResponseDto.class);
        // Streaming must be restarted if any segment of the restore point lags behind its min recovery LSN
        boolean hasLSNBeforeMinRecovery = restorePointDto.getSegments()
                .stream()
                .anyMatch(sld -> PostgresDarkUtils.parseLSN(sld.getLsn()) < minRecoveryLSNMap.get(sld.getSegId()));
        // Example: if a segment's LSN parses to 100 and its min recovery LSN to 120, then 100 <
        // 120 and the restart route is chosen. A segment missing from the control-data map makes
        // the unboxing in the comparison throw NullPointerException.
        String route = hasLSNBeforeMinRecovery || canOnlyBeRestarted ?
                "direct:drStreamingRestorePoints_restartStreaming" : "direct:drStreamingRestorePoints_resumeStreaming";
        log.info("Restore point has segments that are behind min recovery location: {}," +
                "  there was archiving failure: {}, choosing route: {}", hasLSNBeforeMinRecovery, canOnlyBeRestarted, route);
        setResult(exchangeProcessor, "Selected restore point: %s, route: %s".formatted(lastSuccessfulRestorePoint, route));
        // With the immediate-recovery handler, a resume sets the continue flag to false; a restart
        // leaves the header untouched.
        if (streamingResumeHandler == StreamingResumeHandler.STREAMING_IMMEDIATE_RECOVERY && route.equals("direct:drStreamingRestorePoints_resumeStreaming")) {
            targetRouteExchangeProcessor.setHeader(HeaderAttribute.CAN_STREAMING_BE_CONTINUED, false);
        }
        return route;
    }

    @Override
    public String getErrorMessage() {
        return WRONG_STATUS_MESSAGE;
    }

    @Override
    public ActionType getActionType() {
        return ActionType.DR_RESUME_COMMAND;
    }

    @Override
    public StreamStatus getStreamStatus(String targetRoute) {
        // The restart route maps to COPYING; any other route, including resume, maps to STREAMING.
        return targetRoute.equals("direct:drStreamingRestorePoints_restartStreaming")
                ? StreamStatus.COPYING
                : StreamStatus.STREAMING;
    }
}
