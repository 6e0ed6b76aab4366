/*
 * Declares the MapStruct mapping from a cluster agent segment record to its UI transfer object,
 * with host and segId renamed from hostname and segmentId. Two default methods convert the
 * instance status and work out the display role.
 */
package io.arenadata.adbm.core.api.ui.binary.info.mapper;

import io.arenadata.adbm.common.model.instance.InstanceStatus;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.ServiceStatusDto;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface AgentSegmentInfoMapper {
    @Mappings({
            // Source "." passes the whole record rather than one field, so getDtoRole can combine
            // segmentId and role.
            @Mapping(target = "role", source = "."),
            @Mapping(target = "host", source = "hostname"),
            @Mapping(target = "segId", source = "segmentId"),
    })
    AgentSegmentInfoDto toDto(AgentSegmentInfo info);

    default ServiceStatusDto toStatus(InstanceStatus status) {
        // A null status maps to null; otherwise the enum constant's name is looked up in
        // ServiceStatusDto.
        return status != null ? ServiceStatusDto.fromValue(status.name()) : null;
    }

    default AgentSegmentInfoDto.RoleEnum getDtoRole(AgentSegmentInfo agentSegmentInfo) {
        AgentSegmentInfoDto.RoleEnum segmentRole;
        // Segment id -1 with role "p" gives MASTER, -1 with another role gives STANDBY, any other
        // id with "p" gives PRIMARY, and anything else gives MIRROR; for example, segment 3 with
        // role "m" gives MIRROR.
        if (-1 == agentSegmentInfo.getSegmentId() && "p".equals(agentSegmentInfo.getRole())) {
            segmentRole = AgentSegmentInfoDto.RoleEnum.MASTER;
        } else if (-1 == agentSegmentInfo.getSegmentId()) {
            segmentRole = AgentSegmentInfoDto.RoleEnum.STANDBY;
        } else if ("p".equals(agentSegmentInfo.getRole())) {
            segmentRole = AgentSegmentInfoDto.RoleEnum.PRIMARY;
        } else {
            segmentRole = AgentSegmentInfoDto.RoleEnum.MIRROR;
        }

        return segmentRole;
    }
}
