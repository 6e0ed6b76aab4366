/*
 * Builds the agent call that verifies backups. It turns each selected backup into a request entry
 * read from the backup's stored cluster topology. It then puts the gRPC method, the JSON-encoded
 * request and the ONLY_MASTER delivery strategy into exchange headers for a later route step to
 * send. The backups come from the nearest-to-restore target backup when that is set, otherwise
 * from the verification request. The step is recorded as a VERIFY_BACKUP_SEND_REQUEST action.
 */
package io.arenadata.adbm.core.camel.adpg.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupRequestDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgVerifyBackupSendRequestProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgVerifyBackupSendRequestProcessor.class);

    public AdpgVerifyBackupSendRequestProcessor(ActionFactory actionFactory,
                                                ActionService actionService,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor e) {
        // Backups that yield no entry are dropped, so the request can hold fewer entries than
        // there are backups, or none. This happens when the topology is empty or unreadable, or
        // when there is no primary segment with backup info.
        Collection<VerifyBackupRequestDto> verifyBackupRequestDtos = getTargetBackupOrBackupsFromRequest(e)
                .stream()
                .map(this::getVerifyBackupRequestDto)
                .filter(Objects::nonNull)
                .toList();
        VerifyBackupRequest verifyBackupRequest = new VerifyBackupRequest(verifyBackupRequestDtos);
        e.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_BACKUP);
        // The request body travels as a JSON string in a header, not as the message body.
        e.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(verifyBackupRequest));
        e.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    private VerifyBackupRequestDto getVerifyBackupRequestDto(BackupEntity backup) {
        // An empty topology string leaves nothing to read the backup identity from, so the backup
        // is skipped.
        if (backup.getTopology().isEmpty()) return null;
        try {
            // Decoding or mapping failures are caught below and logged with the backup guid, and
            // they produce a null entry instead of failing the route.
            ClusterTopology backupClusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
            // Only the first primary segment found, in host order and then segment order of the
            // topology, supplies the stanza, backup name, timeline, repo hash and config id. If
            // that segment has no backup info, the Optional is empty and null is returned.
            return backupClusterTopology.getSegmentHostConfigurations()
                    .stream()
                    .map(SegmentHostConfiguration::getSegmentConfigurations)
                    .flatMap(Collection::stream)
                    .filter(segment -> segment.getConfiguration().isPrimary())
                    .findFirst()
                    .map(Segment::getBackupInfo)
                    .map(backupInfo -> new VerifyBackupRequestDto(backupInfo.getSegmentId(),
                            backupInfo.getStanzaName(),
                            backupInfo.getBackupName(),
                            backupInfo.getTimelineId(),
                            backupInfo.getRepoHash(),
                            backupInfo.getBackupConfigId()))
                    .orElse(null);
        } catch (Exception ex) {
            log.error("Backup with id {} has invalid topology: {}", backup.getGuid(), ex.getMessage());
        }
        return null;
    }

    private List<BackupEntity> getTargetBackupOrBackupsFromRequest(ExchangeProcessor e) {
        // This uses the same selection rule as the other verification processors: a set target
        // backup overrides the request's backup list.
        BackupEntity targetBackup = e.getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        if (targetBackup != null) {
            return List.of(targetBackup);
        }
        return e.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST).getBackups();
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUP_SEND_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }
}
