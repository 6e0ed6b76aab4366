/*
 * Declares conversions between cluster database entities, issue records and the UI's cluster DTOs,
 * and upgrades the first-version create and update request bodies to their V2 forms. The Spring
 * bean that implements it is injected through constructors. That implementation calls the two
 * default methods here to turn a group id into short group info and a state enum into its text.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.mapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.arenadata.adbm.db.model.enums.ClusterState;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface ClusterMapper {
    /**
     * The group id goes through toClusterGroupShortInfoDto below, so the DTO's group carries only
     * the id.
     */
    @Mapping(target = "clusterGroup", source = "clusterGroupId")
    ClusterDto toClusterDto(ClusterEntity cluster);

    List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecordList);

    /**
     * State is not copied back, so an entity built from a DTO has no state even when the DTO shows
     * one.
     */
    @Mapping(target = "state", ignore = true)
    ClusterEntity toClusterEntity(ClusterDto clusterDto);

    /**
     * Timeline id is never taken from a V2 create body, although toNewDto fills it from a V1
     * create request.
     */
    @Mapping(target = "timelineId", ignore = true)
    ClusterEntity toClusterEntity(CreateClusterRequestV2Dto createClusterDto);

    @Mapping(target = "timelineId", ignore = true)
    ClusterEntity toClusterEntity(UpdateClusterRequestV2Dto updateClusterDto);

    @Mappings({
            @Mapping(source = "clusterName", target = "name"),
            @Mapping(source = "clusterType", target = "type"),
            @Mapping(source = "clusterVersion", target = "version")
    })
    CreateClusterRequestV2Dto toNewDto(CreateClusterRequestDto dto);

    /**
     * Type and version come from the V1 body, while the name comes only from the separate
     * clusterName argument.
     */
    @Mappings({
            @Mapping(source = "dto.clusterType", target = "type"),
            @Mapping(source = "dto.clusterVersion", target = "version"),
            @Mapping(source = "clusterName", target = "name")
    })
    UpdateClusterRequestV2Dto toNewDto(UpdateClusterRequestDto dto, String clusterName);

    /**
     * The name half of the short info stays null, and a null id yields null rather than an empty
     * info.
     */
    default ClusterGroupShortInfoDto toClusterGroupShortInfoDto(Integer clusterGroupId) {
        return clusterGroupId == null ? null : new ClusterGroupShortInfoDto(clusterGroupId, null);
    }

    /**
     * A null state maps to null; otherwise the enum's literal string is returned.
     */
    default String toClusterStateDto(ClusterState state) {
        return state != null ? state.getLiteral() : null;
    }
}
