/*
 * Builds the verify-backup request for the backup stored in the NEAREST_TO_RESTORE_TARGET_BACKUP
 * property. It decodes that backup's saved cluster topology and turns each segment's recorded
 * backup info into a VerifyBackupRequestDto. The collection is JSON-encoded as the agent request
 * data, alongside the VERIFY_BACKUP method and the ALL_PRIMARY_SEGMENTS_HOST strategy. A missing
 * backup, or a backup with no usable segment backup info, stops the route with an exception before
 * any header is set.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.api.common.exception.ResourceNotFoundException;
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
import java.util.Collections;
import java.util.LinkedList;
import java.util.Objects;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyBackupSendRequestProcessor")
public class VerifyBackupSendRequestProcessor extends AbstractCommonActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(VerifyBackupSendRequestProcessor.class);

    public VerifyBackupSendRequestProcessor(ActionFactory actionFactory,
                                            ActionService actionService,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final BackupEntity backup = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // A null backup is reported here as ResourceNotFoundException, before the topology is
        // read.
        if (Objects.isNull(backup)) {
            throw new ResourceNotFoundException("The nearest to the restore point backup doesn't exist");
        }
        final Collection<VerifyBackupRequestDto> verifyBackupRequestDtos = getVerifyBackupRequestDtos(backup);
        // An empty collection covers several cases from the helper: an empty topology string, a
        // topology that fails to decode, a topology that decodes to null, or segments that carry
        // no backup info.
        if (verifyBackupRequestDtos.isEmpty()) {
            throw new IllegalStateException(String.format("The nearest to the restore point backup with guid %s " +
                    "doesn't have backup info", backup.getGuid()));
        }

        final VerifyBackupRequest verifyBackupRequest = new VerifyBackupRequest(verifyBackupRequestDtos);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.VERIFY_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(verifyBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    /**
     * Returns one DTO per segment that has backup info. Each DTO carries the segment id, stanza
     * name, backup name, timeline id and repo hash from that info, plus the id of the backup's
     * config wrapper. Example: two hosts with two segments each, one segment lacking backup info,
     * yield three DTOs. The LinkedList keeps them in topology order.
     */
    private Collection<VerifyBackupRequestDto> getVerifyBackupRequestDtos(final BackupEntity backup) {
        final Collection<VerifyBackupRequestDto> result = new LinkedList<>();
        // An empty topology string returns an empty list without attempting to decode. The
        // topology must be non-null, because isEmpty is called on it directly.
        if (backup.getTopology().isEmpty()) {
            return Collections.emptyList();
        }

        try {
            final ClusterTopology backupClusterTopology =
                    Json.decodeValue(backup.getTopology(), ClusterTopology.class);
            // Wrapping the single decoded topology in Stream.of lets the nonNull filter absorb a
            // null decode result instead of throwing.
            Stream.of(backupClusterTopology)
                    .filter(Objects::nonNull)
                    .map(ClusterTopology::getSegmentHostConfigurations)
                    .flatMap(Collection::stream)
                    .map(SegmentHostConfiguration::getSegmentConfigurations)
                    .flatMap(Collection::stream)
                    .map(Segment::getBackupInfo)
                    .filter(Objects::nonNull)
                    .map(backupInfo -> new VerifyBackupRequestDto(
                            backupInfo.getSegmentId(),
                            backupInfo.getStanzaName(),
                            backupInfo.getBackupName(),
                            backupInfo.getTimelineId(),
                            backupInfo.getRepoHash(),
                            backup.getBackupConfigWrapper().getId()
                    ))
                    .forEach(result::add);
        } catch (final Exception e) {
            // Errors from decoding or traversal are logged, not rethrown. The caller receives the
            // collection and fails with IllegalStateException when it is empty.
            log.error("Backup with id {} has invalid topology: {}", backup.getGuid(), e.getMessage());
        }


        return result;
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
