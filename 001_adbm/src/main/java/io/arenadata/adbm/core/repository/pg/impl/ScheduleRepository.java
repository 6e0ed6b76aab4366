/*
 * Keeps one backup schedule per cluster in the schedule table, holding the cron expressions for
 * cleanup, restore points and full, differential and incremental backups, plus a username. save is
 * an upsert keyed on cluster_id, and the two getters read either all schedules or the one for a
 * cluster.
 */
package io.arenadata.adbm.core.repository.pg.impl;

import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.db.model.tables.Schedule;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import java.time.LocalDateTime;
import java.util.List;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.jooq.DSLContext;
import org.jooq.InsertSetMoreStep;
import org.jooq.impl.DSL;
import org.springframework.stereotype.Repository;

@Repository
@RequiredArgsConstructor
@Slf4j
public class ScheduleRepository {

    private final DSLContext dsl;

    /**
     * Inserts a cluster's schedule or, if one exists, overwrites it, returning the row as it
     * stands afterwards. On conflict, every listed column takes the value proposed for the insert
     * (excluded.*). A null cron in the record therefore clears the stored one, and cluster_id
     * itself is never changed.
     */
    public ScheduleRecord save(ScheduleRecord scheduleRecord) {
        // The timestamp comes from the shared application clock, not from the database's clock.
        final LocalDateTime now = LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK);
        InsertSetMoreStep<ScheduleRecord> insertSetMoreStep = dsl.insertInto(Schedule.SCHEDULE)
            .set(Schedule.SCHEDULE.CLEANUP_CRON, scheduleRecord.getCleanupCron())
            .set(Schedule.SCHEDULE.RESTORE_POINT_CRON, scheduleRecord.getRestorePointCron())
            .set(Schedule.SCHEDULE.BACKUP_FULL_CRON, scheduleRecord.getBackupFullCron())
            .set(Schedule.SCHEDULE.BACKUP_DIFF_CRON, scheduleRecord.getBackupDiffCron())
            .set(Schedule.SCHEDULE.BACKUP_INCR_CRON, scheduleRecord.getBackupIncrCron())
            .set(Schedule.SCHEDULE.USERNAME, scheduleRecord.getUsername())
            .set(Schedule.SCHEDULE.UPDATE_TIME, now)
            .set(Schedule.SCHEDULE.CLUSTER_ID, scheduleRecord.getClusterId());

        // PostgreSQL accepts ON CONFLICT (cluster_id) only if cluster_id has a unique index or
        // constraint, which also limits each cluster to at most one schedule row.
        return insertSetMoreStep.onConflict(Schedule.SCHEDULE.CLUSTER_ID)
            .doUpdate()
            .set(Schedule.SCHEDULE.CLEANUP_CRON, DSL.excluded(Schedule.SCHEDULE.CLEANUP_CRON))
            .set(Schedule.SCHEDULE.RESTORE_POINT_CRON, DSL.excluded(Schedule.SCHEDULE.RESTORE_POINT_CRON))
            .set(Schedule.SCHEDULE.BACKUP_FULL_CRON, DSL.excluded(Schedule.SCHEDULE.BACKUP_FULL_CRON))
            .set(Schedule.SCHEDULE.BACKUP_DIFF_CRON, DSL.excluded(Schedule.SCHEDULE.BACKUP_DIFF_CRON))
            .set(Schedule.SCHEDULE.BACKUP_INCR_CRON, DSL.excluded(Schedule.SCHEDULE.BACKUP_INCR_CRON))
            .set(Schedule.SCHEDULE.USERNAME, DSL.excluded(Schedule.SCHEDULE.USERNAME))
            .set(Schedule.SCHEDULE.UPDATE_TIME, DSL.excluded(Schedule.SCHEDULE.UPDATE_TIME))
            .returning(Schedule.SCHEDULE.fields())
            .fetchOne();
    }

    /**
     * Returns every schedule, with no ORDER BY.
     */
    public List<ScheduleRecord> getAll() {
        return dsl.select(Schedule.SCHEDULE.fields())
            .from(Schedule.SCHEDULE)
            .fetchInto(Schedule.SCHEDULE);
    }

    /**
     * fetchOneInto returns null when the cluster has no schedule, so callers must handle null.
     */
    public ScheduleRecord getByCluster(int clusterId) {
        return dsl.select(Schedule.SCHEDULE.fields())
            .from(Schedule.SCHEDULE)
            .where(Schedule.SCHEDULE.CLUSTER_ID.equal(clusterId))
            .fetchOneInto(Schedule.SCHEDULE);
    }
}
