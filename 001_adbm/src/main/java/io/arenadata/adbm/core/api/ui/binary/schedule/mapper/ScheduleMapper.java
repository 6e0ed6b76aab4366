/*
 * Declares the MapStruct mappings between the schedule DTOs and the jOOQ ScheduleRecord, exposed
 * as a Spring bean built by constructor injection. DateTimeUtils is listed so that named time
 * conversions can be used in the mappings.
 */
package io.arenadata.adbm.core.api.ui.binary.schedule.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.CreateScheduleDto;
import io.arenadata.adbm.core.ui.model.ScheduleDto;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        uses = DateTimeUtils.class)
public interface ScheduleMapper {
    /**
     * Maps only the fields carried by the create request; the cluster, user and update time must
     * be set on the record elsewhere.
     */
    ScheduleRecord toEntity(CreateScheduleDto createScheduleDto);

    @Mappings({
            // The update time goes through the conversion named localDateTimeToLong. Cluster name
            // and guid are taken from the second source, the cluster entity.
            @Mapping(source = "scheduleRecord.updateTime", target = "updateTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "cluster.name", target = "clusterName"),
            @Mapping(source = "cluster.guid", target = "clusterGuid")
    })
    ScheduleDto toDto(ScheduleRecord scheduleRecord, ClusterEntity cluster);
}
