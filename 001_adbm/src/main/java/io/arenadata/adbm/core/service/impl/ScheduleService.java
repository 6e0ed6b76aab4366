/*
 * Keeps each cluster's schedule row and the Quartz triggers in line with the cron expressions
 * stored on it. The constructor builds one UpdateHandler per job type, and each handler pairs a
 * ScheduleRecord getter with the matching QuartzService scheduling call. save writes the record
 * and then runs every handler in list order inside a jOOQ transaction. Each handler either
 * schedules its job with the cron it read or, when that cron is null, removes that job's trigger
 * for the cluster.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.repository.pg.impl.ScheduleRepository;
import io.arenadata.adbm.core.scheduler.quartz.QuartzService;
import io.arenadata.adbm.core.scheduler.quartz.model.JobType;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.util.List;
import java.util.function.BiConsumer;
import java.util.function.Function;

import lombok.AllArgsConstructor;
import org.jooq.DSLContext;
import org.springframework.stereotype.Service;

@Service
public class ScheduleService {

    private final ScheduleRepository scheduleRepository;
    private final DSLContext dsl;
    private final QuartzService quartzService;
    /**
     * Fixed at construction and immutable (List.of), so the five job types and their order cannot
     * change at runtime; adding a job type means adding an entry here.
     */
    private final List<UpdateHandler> updateHandlers;

    public ScheduleService(ScheduleRepository scheduleRepository,
                           DSLContext dsl,
                           QuartzService quartzService) {
        this.scheduleRepository = scheduleRepository;
        this.dsl = dsl;
        this.quartzService = quartzService;
        this.updateHandlers = List.of(
                new UpdateHandler(
                        JobType.RESTORE_POINT,
                        ScheduleRecord::getRestorePointCron,
                        (r, c) -> quartzService.scheduleRestorePoint(r.getClusterId(), c)),
                new UpdateHandler(
                        JobType.START_FULL_BACKUP,
                        ScheduleRecord::getBackupFullCron,
                        (r, c) -> quartzService.scheduleStartFullBackup(r.getClusterId(), c)),
                new UpdateHandler(
                        JobType.START_DIFF_BACKUP,
                        ScheduleRecord::getBackupDiffCron,
                        (r, c) -> quartzService.scheduleStartDiffBackup(r.getClusterId(), c)),
                new UpdateHandler(
                        JobType.START_INCR_BACKUP,
                        ScheduleRecord::getBackupIncrCron,
                        (r, c) -> quartzService.scheduleStartIncrBackup(r.getClusterId(), c)),
                new UpdateHandler(
                        JobType.CLEANUP,
                        ScheduleRecord::getCleanupCron,
                        (r, c) -> quartzService.scheduleCleanup(r.getClusterId(), c))
        );

    }

    /**
     * Handlers read the crons from the record passed in, not from the value the repository
     * returns; an exception thrown by any handler leaves the lambda and makes jOOQ roll back the
     * transaction it opened.
     */
    public ScheduleRecord save(ScheduleRecord scheduleRecord) {
        return dsl.transactionResult(c -> {
            ScheduleRecord saved = scheduleRepository.save(scheduleRecord);
            updateHandlers.forEach(u -> u.update(scheduleRecord));
            return saved;
        });
    }

    public List<ScheduleRecord> getAll() {
        return scheduleRepository.getAll();
    }

    /**
     * When no row exists, returns a new, unsaved record with only clusterId set; all five crons
     * are then null, so passing it to save would unschedule every trigger of that cluster.
     */
    public ScheduleRecord getByCluster(int clusterId) {
        ScheduleRecord schedule = scheduleRepository.getByCluster(clusterId);
        if (schedule == null) {
            schedule = new ScheduleRecord();
            schedule.setClusterId(clusterId);
        }
        return schedule;
    }

    @AllArgsConstructor
    class UpdateHandler {
        private final JobType jobType;
        private final Function<ScheduleRecord, String> cronProvider;
        private final BiConsumer<ScheduleRecord, String> handler;

        /**
         * A null cron means the job is switched off for this cluster; any non-null value, even an
         * empty string, goes to the scheduling call unchanged.
         */
        public void update(ScheduleRecord record) {
            String cron = cronProvider.apply(record);

            // no cron configured: remove the existing trigger for this cluster
            if (cron == null) {
                // Triggers are grouped by cluster id as text, e.g. cluster 7 uses group "7", and
                // each job type's trigger name tells them apart within that group.
                quartzService.unScheduleTriggerInTriggerGroup(String.valueOf(record.getClusterId()), jobType.getTriggerName());
                return;
            }

            handler.accept(record, cron);
        }
    }
}
