/*
 * Implements ScheduleMapper as a Spring component. toEntity copies the five cron expressions from
 * a create request into a new ScheduleRecord. toDto builds a ScheduleDto from a schedule record
 * and its cluster entity, filling whichever parts are present.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.arenadata.adbm.core.ui.model.ScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import org.springframework.stereotype.Component;

@Component
public class ScheduleMapperImpl implements ScheduleMapper {

    @Override
    public ScheduleRecord toEntity(CreateScheduleDto createScheduleDto) {
        if (createScheduleDto == null) {
            return null;
        }

        // Only the five cron fields are set, so cluster id, username and update time stay unset on
        // the new record.
        ScheduleRecord scheduleRecord = new ScheduleRecord();

        scheduleRecord.setCleanupCron(createScheduleDto.getCleanupCron());
        scheduleRecord.setBackupDiffCron(createScheduleDto.getBackupDiffCron());
        scheduleRecord.setBackupFullCron(createScheduleDto.getBackupFullCron());
        scheduleRecord.setBackupIncrCron(createScheduleDto.getBackupIncrCron());
        scheduleRecord.setRestorePointCron(createScheduleDto.getRestorePointCron());

        return scheduleRecord;
    }

    @Override
    public ScheduleDto toDto(ScheduleRecord scheduleRecord, ClusterEntity cluster) {
        // Null is returned only when both inputs are null. If just one is null, a partly filled
        // DTO is returned.
        if (scheduleRecord == null && cluster == null) {
            return null;
        }

        ScheduleDto scheduleDto = new ScheduleDto();

        if (scheduleRecord != null) {
            // The record's update time is converted to epoch milliseconds for the DTO.
            scheduleDto.setUpdateTime(DateTimeUtils.toEpochMilli(scheduleRecord.getUpdateTime()));
            scheduleDto.setBackupDiffCron(scheduleRecord.getBackupDiffCron());
            scheduleDto.setBackupFullCron(scheduleRecord.getBackupFullCron());
            scheduleDto.setBackupIncrCron(scheduleRecord.getBackupIncrCron());
            scheduleDto.setRestorePointCron(scheduleRecord.getRestorePointCron());
            scheduleDto.setCleanupCron(scheduleRecord.getCleanupCron());
            scheduleDto.setClusterId(scheduleRecord.getClusterId());
            scheduleDto.setUsername(scheduleRecord.getUsername());
        }

        if (cluster != null) {
            scheduleDto.setClusterName(cluster.getName());
            // The null check keeps a missing guid from throwing on toString; in that case
            // clusterGuid stays unset.
            if (cluster.getGuid() != null) {
                scheduleDto.setClusterGuid(cluster.getGuid().toString());
            }
        }

        return scheduleDto;
    }
}
