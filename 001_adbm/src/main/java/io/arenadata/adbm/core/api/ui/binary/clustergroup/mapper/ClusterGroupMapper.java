/*
 * Declares the conversions between cluster-group save requests, database records, entities and UI
 * DTOs, exposed as a Spring bean that receives its dependencies through its constructor. toRecord
 * builds a new record from a request, while update copies the request onto an existing record. The
 * two toDto overloads produce the same DTO type from either an entity or a bare record. Element
 * conversion relies on the default method below for the group state.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.mapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupElementDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupStateDto;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.arenadata.adbm.db.model.enums.GroupState;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = "spring",
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface ClusterGroupMapper {
    ClusterGroupRecord toRecord(SaveClusterGroupRequestDto dto);

    /**
     * With IGNORE, a null property in the request leaves the record's current value as it is, so a
     * request that sets only some fields does not blank out the others.
     */
    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    void update(@MappingTarget ClusterGroupRecord currentRecord, SaveClusterGroupRequestDto updateRequest);

    /**
     * The entity keeps the group's core columns in a nested clusterGroup record, so these four
     * fields are read from that nested object and not from the entity itself.
     */
    @Mappings({
            @Mapping(source = "clusterGroup.id", target = "id"),
            @Mapping(source = "clusterGroup.name", target = "name"),
            @Mapping(source = "clusterGroup.timelineId", target = "timelineId"),
            @Mapping(source = "clusterGroup.originalClusterId", target = "originalClusterId")
    })
    ClusterGroupDto toDto(ClusterGroupEntity group);

    ClusterGroupDto toDto(ClusterGroupRecord group);

    ClusterGroupElementDto toElementDto(ClusterGroupElementEntity group);

    /**
     * Converts through the enum's literal string, and a null state gives null instead of failing
     * on the call.
     */
    default ClusterGroupStateDto toClusterGroupStateDto(GroupState groupState) {
        return groupState != null ? ClusterGroupStateDto.fromValue(groupState.getLiteral()) : null;
    }

}
