/*
 * Checks that each segment's current timeline matches the one recorded in the backup. The
 * SEGMENT_TIMELINE_MAP header maps each segment id to the timeline it reports now. For each entry,
 * PgTimelineUtil derives the expected timeline from the backup's stored topology, and every
 * mismatch becomes one error line. The finish time is set either way. With no errors, the backup
 * becomes DONE and ROUTE_OPERATION_RESULT is SUCCESS. Otherwise the backup becomes FAILED, the
 * header is FAILURE, and the action result is set to FAILED with the joined messages.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.utils.PgTimelineUtil;

import java.time.LocalDateTime;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckBackupTimelineIdInBackupProcessor extends SimpleActionProcessor {

    private static final String ERROR_MESSAGE = "Backup has been completed after switchover. Suppose network split.";
    private static final String SEGMENT_ERROR_MESSAGE = "Segment %d has timeline %d, but in backup timeline is %d";

    public CheckBackupTimelineIdInBackupProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The header must hold a Map<Integer, Integer>; the entries are unboxed into ints below,
        // so a null key or value throws NullPointerException.
        Set<String> errors = exchangeProcessor.<Map<Integer, Integer>>getHeader(HeaderAttribute.SEGMENT_TIMELINE_MAP)
                .entrySet().stream()
                .map(entry -> {
                    int segmentId = entry.getKey();
                    int actualTimeline = entry.getValue();

                    int expectedTimeline = PgTimelineUtil.getPostgresTimelineIdFromBackup(segmentId,
                            backup.getTopology());

                    // For segment 3 reporting timeline 5 while the backup records 4, this yields
                    // "Segment 3 has timeline 5, but in backup timeline is 4". Matching segments
                    // give null, which the filter drops.
                    return actualTimeline != expectedTimeline ?
                            String.format(SEGMENT_ERROR_MESSAGE, segmentId, actualTimeline, expectedTimeline) :
                            null;
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toSet());

        backup.setFinishTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        // An empty timeline map yields no errors and therefore counts as success.
        if (errors.isEmpty()) {
            backup.setStatus(BackupStatus.DONE);
            // The header holds the enum name as a String, not the enum itself.
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name());
        } else {
            backup.setStatus(BackupStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.FAILURE.name());
            setResult(exchangeProcessor, buildErrorMessage(errors), ActionStatus.FAILED);
        }
    }

    private static String buildErrorMessage(Set<String> errors) {
        // Produces ERROR_MESSAGE, a line separator, and then the segment lines, each on its own
        // line.
        return ERROR_MESSAGE + System.lineSeparator() + String.join(System.lineSeparator(), errors);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_BACKUP_TIMELINE_ID_IN_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
