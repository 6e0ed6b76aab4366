/*
 * Checks that every segment of the backup reports the same backup type and, if so, finishes the
 * backup with that type. The stored topology JSON is decoded with Vert.x into a ClusterTopology.
 * getBackupTypes then gathers the distinct types from the backupInfo of each segment on each host.
 * Exactly one distinct type makes the backup DONE with a finish time and sets
 * CHECK_SEGMENTS_BACKUP_TYPES_RESULT to SUCCESS. Any other count makes it FAILED, sets FAILURE and
 * records a failed action result. In both cases ROUTE_OPERATION_RESULT receives the type set as
 * text.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.model.cluster.SegmentHostConfiguration;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.CheckSegmentsBackupTypesResult;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("checkSegmentsBackupTypesProcessor")
public class CheckSegmentsBackupTypesProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckSegmentsBackupTypesProcessor.class);

    protected CheckSegmentsBackupTypesProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The old type is kept so the log line can show what was replaced.
        BackupType backupType = backup.getType();
        // Json.decodeValue throws DecodeException when the topology is not valid JSON for
        // ClusterTopology.
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        Set<BackupType> backupTypes = getBackupTypes(clusterTopology);

        // Zero types, for instance when no segment has backupInfo, also takes the failure branch,
        // with the message "Segments have different backup types: []". Two segments of one type
        // and one of another give a set of size 2, which fails too.
        if (backupTypes.size() == 1) {
            // With a set of size 1 the stream always yields an element, so the exception cannot
            // occur here.
            BackupType newBackupType = backupTypes.stream().findFirst()
                    .orElseThrow(() -> new IllegalStateException("Couldn't find backup type in cluster topology"));
            backup.setStatus(BackupStatus.DONE);
            // Unlike the timeline check, the finish time is set only on success.
            backup.setFinishTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
            backup.setType(newBackupType);
            log.info("Set up new backup type {}, old type was {}, guid {}", newBackupType.getValue(),
                    backupType.getValue(), backup.getGuid());
            exchangeProcessor.setHeader(HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT,
                    CheckSegmentsBackupTypesResult.SUCCESS);
        } else {
            backup.setStatus(BackupStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.CHECK_SEGMENTS_BACKUP_TYPES_RESULT,
                    CheckSegmentsBackupTypesResult.FAILURE);
            String message = "Segments have different backup types: " + backupTypes;
            setResult(exchangeProcessor, message, ActionStatus.FAILED);
        }
        // Holds the set's text, such as a single bracketed type, rather than the SUCCESS or
        // FAILURE name that the timeline check stores.
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, backupTypes.toString());
    }

    /**
     * Segments without backupInfo are skipped, so they never count as a different type. Each
     * host's types are deduplicated, and then the hosts' sets are merged into one.
     */
    private Set<BackupType> getBackupTypes(final ClusterTopology clusterTopology) {
        return clusterTopology.getSegmentHostConfigurations().stream()
                .map(SegmentHostConfiguration::getSegmentConfigurations)
                .flatMap(segments -> segments.stream()
                        .map(Segment::getBackupInfo)
                        .filter(Objects::nonNull)
                        .map(backupInfoDetail -> BackupType.fromValue(backupInfoDetail.getBackupType()))
                        .collect(Collectors.toSet()).stream())
                .collect(Collectors.toSet());
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_SEGMENTS_BACKUP_TYPES)
                .asChildAction(asChildAction)
                .build();
    }
}
