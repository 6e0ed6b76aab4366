/*
 * Exposes the cluster backup schedule to the UI API as Vert.x futures, running each lookup and
 * write inside FutureExecutor.tryExecuteBlocking. Saving loads the active cluster, requires it to
 * have a backup configuration, maps the request DTO to a ScheduleRecord, stamps it with the caller
 * and cluster, persists it and maps the stored record back to a DTO. Reading loads the active
 * cluster and the schedule for it and combines both into one DTO.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.service;

import io.arenadata.adbm.common.utils.FutureExecutor;
import io.arenadata.adbm.core.api.common.context.ApiClusterRequestContext;
import io.arenadata.adbm.core.api.common.context.ApiIdRequestContext;
import io.arenadata.adbm.core.api.ui.binary.schedule.mapper.ScheduleMapper;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.ScheduleService;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.arenadata.adbm.core.ui.model.ScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;
import io.vertx.core.Future;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"scheduleService", "futureExecutor", "scheduleMapper", "clusterService"})))
public class ApiScheduleService {

    private final ScheduleService scheduleService;
    private final FutureExecutor futureExecutor;
    private final ScheduleMapper scheduleMapper;
    private final ClusterService clusterService;

    // The cluster is fetched first so the backup-configuration check runs before anything is
    // mapped or saved, and the same entity is reused for the response mapping.
    public Future<ScheduleDto> saveSchedule(ApiClusterRequestContext<CreateScheduleDto> context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.getActive(context.getClusterId());
            // A cluster without a backup configuration gets no schedule; the exception is raised
            // inside the blocking block, so nothing is stored.
            if (cluster.getBackupConfigId() == null) {
                throw new IllegalArgumentException(
                        String.format("Cluster %s with guid %s doesn't have backup configuration",
                                cluster.getName(),
                                cluster.getGuid()));
            }

            CreateScheduleDto createDto = context.getRequest();

            ScheduleRecord scheduleRecord = scheduleMapper.toEntity(createDto);
            // Owner and cluster come from the request context rather than the DTO, so the body
            // cannot choose them.
            scheduleRecord.setUsername(context.getCurrentUsername());
            scheduleRecord.setClusterId(context.getClusterId());
            // The record returned by save replaces the local one, so the response reflects what
            // the service stored.
            scheduleRecord = scheduleService.save(scheduleRecord);

            return scheduleMapper.toDto(scheduleRecord, cluster);
        });
    }

    public Future<ScheduleDto> getClusterSchedule(ApiIdRequestContext context) {
        return futureExecutor.tryExecuteBlocking(() -> {
            ClusterEntity cluster = clusterService.getActive(context.getId());
            // The context id serves as the cluster id for both the active-cluster lookup and the
            // schedule lookup.
            return scheduleMapper.toDto(scheduleService.getByCluster(context.getId()), cluster);
        });
    }
}
