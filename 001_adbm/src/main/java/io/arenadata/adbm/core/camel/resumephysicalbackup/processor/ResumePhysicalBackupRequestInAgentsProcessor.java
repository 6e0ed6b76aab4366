/*
 * Prepares the request that asks agents to resume a physical backup. process first replays the
 * saved progress of segments that had already finished, reporting it under the current action id
 * and putting the replayed count in COMPLETED_PROGRESS_COUNT. It then builds a StartBackupRequest
 * from the BACKUP and BACKUP_CONFIG properties and the RESTORE_POINT_NAME property, and
 * JSON-encodes it into AGENT_REQUEST_DATA. It also sets headers naming the START_BACKUP gRPC
 * method, the ALL_NON_BACKED_UP_PRIMARY_SEGMENTS strategy and the START_BACKUP aggregation
 * consumer. The config's timeline id is copied to the TIMELINE_ID property.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import ADBM.common.AdbmGrpcProgressResponse;
import ADBM.common.AdbmProgress;
import ADBM.common.Headers;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.ClusterProgress;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.dto.StartBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionProgressService;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.vertx.core.json.Json;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("resumePhysicalBackupRequestInAgentsProcessor")
public class ResumePhysicalBackupRequestInAgentsProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ResumePhysicalBackupRequestInAgentsProcessor.class);
    /**
     * Receives the replayed progress of segments that were already complete.
     */
    private final ActionProgressService actionProgressService;
    /**
     * Parses the JSON progress text saved on the backup entity into a ClusterProgress.
     */
    private final ObjectMapper objectMapper;

    public ResumePhysicalBackupRequestInAgentsProcessor(ActionFactory actionFactory,
                                                        ActionService actionService,
                                                        AggregationRepository aggregationRepository,
                                                        CamelContext camelContext,
                                                        ActionProgressService actionProgressService,
                                                        ObjectMapper objectMapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.actionProgressService = actionProgressService;
        this.objectMapper = objectMapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        // Replay happens before the agent request is set up; a failed replay yields 0 and does not
        // stop the rest of this method.
        int completedSegments = updateResumeBackupActionProgress(backup, actionId);
        exchangeProcessor.setHeader(HeaderAttribute.COMPLETED_PROGRESS_COUNT, completedSegments);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        String rpName = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME);

        // The backup type is converted through its value string, via
        // BackupTypeDto.fromValue(backup.getType().getValue()), so the entity's type and
        // BackupTypeDto must share the same value strings.
        StartBackupRequest startBackupRequest = new StartBackupRequest(backupConfig.getId(), backupConfig.getStanzaName(),
                new BackupRequestDto(BackupTypeDto.fromValue(backup.getType().getValue()), rpName, backup.getIsDelta(), true, null), true, backupConfig.getRepoHash());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(startBackupRequest));
        // These headers, together with AGENT_GRPC_METHOD and AGENT_REQUEST_DATA, hold the whole
        // description of the agent call; nothing is sent from this method.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_NON_BACKED_UP_PRIMARY_SEGMENTS);
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER, AggregationConsumerType.START_BACKUP);
        // Stored as a property, unlike the agent request settings above, which go into headers.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
    }

    /**
     * Returns the number of segments replayed as complete, or 0 when the backup has no saved
     * progress, the JSON cannot be parsed, or any other step fails. Example: saved progress for
     * segments 0 (10 of 10), 1 (4 of 10) and 2 (7 of 7) replays segments 0 and 2 and returns 2.
     */
    private int updateResumeBackupActionProgress(BackupEntity backup, UUID actionId) {
        // isBlank treats null, empty and whitespace-only progress as no saved progress.
        if (StringUtils.isBlank(backup.getProgress())) {
            return 0;
        }
        try {
            // The anonymous TypeReference subclass gives Jackson the target type to build.
            ClusterProgress backupProgress = objectMapper.readValue(
                    backup.getProgress(),
                    new TypeReference<ClusterProgress>() {
                    }
            );

            // re-report already completed segments so the resumed action starts with their progress
            AdbmGrpcProgressResponse.Builder progressResponse = AdbmGrpcProgressResponse.newBuilder();
            // A segment is replayed only when its complete count equals its total; partly done
            // segments are dropped.
            backupProgress.getSegmentProgress().stream()
                    .filter(sp -> sp.getComplete() == sp.getTotal())
                    .map(sp -> AdbmProgress.newBuilder()
                            .setSegmentId(sp.getSegmentId())
                            .setRole("p")
                            .setComplete(sp.getComplete())
                            .setTotal(sp.getTotal())
                            .setTimestamp(sp.getTimestamp())
                            .build()
                    )
                    .forEach(progressResponse::addProgress);
            // The operation id is the current action's id from the ACTION_ID header, which ties
            // the replayed progress to this action rather than to the backup's own action.
            progressResponse.setHeaders(Headers.newBuilder()
                    .setOperationId(actionId.toString())
                    .build());
            // Called even when no segment was complete, in which case the progress list is empty.
            actionProgressService.progressAction(progressResponse.build());
            // Equals the number of entries added above, that is, the number of complete segments.
            return progressResponse.getProgressCount();
        } catch (JsonProcessingException e) {
            // Parse failures are only logged, after which the method returns 0.
            log.error("Couldn't read backup progress from database: {}", e.getMessage(), e);
        } catch (Exception ex) {
            // Catches every other failure, including one thrown inside progressAction; it is
            // logged and the method returns 0.
            log.error("Couldn't save backup progress: {}", ex.getMessage(), ex);
        }
        return 0;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESUME_PHYSICAL_BACKUP_REQUEST_IN_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
