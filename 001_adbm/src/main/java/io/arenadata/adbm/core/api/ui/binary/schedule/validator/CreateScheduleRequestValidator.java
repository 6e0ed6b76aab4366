/*
 * Validates a create-schedule request by checking each cron expression it carries. getCronData
 * pairs every non-null cron field with the trigger name of its job type, keyed by a field label;
 * getCronValidationErrors passes each pair to
 * ScheduleValidationService.validateCronExpressionInterval and joins the returned messages into
 * one string. An empty string means no errors.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.validator;

import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.ui.binary.backupconfig.validator.RequestValidator;
import io.arenadata.adbm.core.scheduler.ScheduleValidationService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;

import java.beans.ConstructorProperties;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import org.apache.commons.lang3.tuple.Pair;
import org.springframework.stereotype.Component;

@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties("scheduleValidationService")))
public class CreateScheduleRequestValidator implements RequestValidator<CreateScheduleDto> {

    private final ScheduleValidationService scheduleValidationService;

    @Override
    public String getErrors(ApiClusterRequestContext<CreateScheduleDto> context) {
        // Only the cron fields are checked; other parts of the request are not inspected here.
        return getCronValidationErrors(context.getRequest());
    }

    // Each message is prefixed with its field label, e.g. an invalid full-backup cron returning
    // "X" yields the line "backupFullCron: X"; messages are separated by newlines. Because the
    // source is a HashMap, the order of lines across fields is not fixed.
    private String getCronValidationErrors(final CreateScheduleDto scheduleDto) {
        return getCronData(scheduleDto).entrySet().stream()
                .filter(e -> e.getValue() != null)
                .map(entry -> scheduleValidationService.validateCronExpressionInterval(entry.getValue().getLeft(),
                        entry.getValue().getRight())
                        .map(value -> entry.getKey() + ": " + value))
                .filter(Optional::isPresent)
                .map(Optional::get)
                .collect(Collectors.joining("\n"));
    }

    // Fields left null are omitted, so an unset cron is never validated; a request with no cron
    // fields produces an empty map and therefore no errors.
    private Map<String, Pair<String, String>> getCronData(final CreateScheduleDto scheduleDto) {
        final Map<String, Pair<String, String>> map = new HashMap<>();

        if (scheduleDto.getBackupFullCron() != null) {
            map.put("backupFullCron", Pair.of(
                    JobType.START_FULL_BACKUP.getTriggerName(), scheduleDto.getBackupFullCron()));
        }
        if (scheduleDto.getBackupDiffCron() != null) {
            map.put("backupDiffCron", Pair.of(
                    JobType.START_DIFF_BACKUP.getTriggerName(), scheduleDto.getBackupDiffCron()));
        }
        if (scheduleDto.getBackupIncrCron() != null) {
            map.put("backupIncrCron", Pair.of(
                    JobType.START_INCR_BACKUP.getTriggerName(), scheduleDto.getBackupIncrCron()));
        }
        if (scheduleDto.getRestorePointCron() != null) {
            map.put("restorePointCron", Pair.of(
                    JobType.RESTORE_POINT.getTriggerName(), scheduleDto.getRestorePointCron()));
        }
        if (scheduleDto.getCleanupCron() != null) {
            // The label "cleanUpCron" is what appears in the error prefix, with its casing as
            // written here, not the getter's.
            map.put("cleanUpCron", Pair.of(
                    JobType.CLEANUP.getTriggerName(), scheduleDto.getCleanupCron()));
        }

        return map;
    }
}
