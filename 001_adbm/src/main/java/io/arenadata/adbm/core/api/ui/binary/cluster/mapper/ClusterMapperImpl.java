/*
 * Implements ClusterMapper field by field: each method returns null for a null input, builds a
 * fresh target object and copies values through getters and setters. Cluster types pass through
 * the two protected switch helpers. Guids travel as strings on the DTO side and as UUIDs on the
 * entity side. The interface's default methods supply the group and state conversions. The class
 * keeps no fields, so one bean can serve every caller.
 */
package io.arenadata.adbm.core.api.ui.binary.cluster.mapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.ui.model.ClusterDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.ClusterTypeDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.CreateClusterRequestV2Dto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestDto;
import io.arenadata.adbm.core.ui.model.UpdateClusterRequestV2Dto;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Component;

@Component
public class ClusterMapperImpl implements ClusterMapper {

    @Override
    public ClusterDto toClusterDto(ClusterEntity cluster) {
        if ( cluster == null ) {
            return null;
        }

        ClusterDto clusterDto = new ClusterDto();

        // The group is wrapped by the interface default, which gives null when the entity has no
        // group id.
        clusterDto.setClusterGroup( toClusterGroupShortInfoDto( cluster.getClusterGroupId() ) );
        clusterDto.setId( cluster.getId() );
        // A null guid leaves the DTO's guid unset instead of producing the text "null".
        if ( cluster.getGuid() != null ) {
            clusterDto.setGuid( cluster.getGuid().toString() );
        }
        clusterDto.setName( cluster.getName() );
        clusterDto.setType( clusterTypeToClusterTypeDto( cluster.getType() ) );
        clusterDto.setVersion( cluster.getVersion() );
        clusterDto.setBackupConfigId( cluster.getBackupConfigId() );
        clusterDto.setTimelineId( cluster.getTimelineId() );
        clusterDto.setLogicalBackupConfigId( cluster.getLogicalBackupConfigId() );
        clusterDto.setBackupConfigValid( cluster.isBackupConfigValid() );
        // State becomes its literal text, or null when the entity has none.
        clusterDto.setState( toClusterStateDto( cluster.getState() ) );

        return clusterDto;
    }

    @Override
    public List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecordList) {
        // A null list maps to null, while an empty list yields an empty list.
        if ( clusterIssueRecordList == null ) {
            return null;
        }

        // Capacity is preset to the input size; records map in order, and a null element becomes a
        // null entry.
        List<ClusterIssueDto> list = new ArrayList<ClusterIssueDto>( clusterIssueRecordList.size() );
        for ( ClusterIssueRecord clusterIssueRecord : clusterIssueRecordList ) {
            list.add( clusterIssueRecordToClusterIssueDto( clusterIssueRecord ) );
        }

        return list;
    }

    /**
     * The entity's state is never set here, matching the ignore rule on the interface.
     */
    @Override
    public ClusterEntity toClusterEntity(ClusterDto clusterDto) {
        if ( clusterDto == null ) {
            return null;
        }

        ClusterEntity clusterEntity = new ClusterEntity();

        clusterEntity.setId( clusterDto.getId() );
        clusterEntity.setName( clusterDto.getName() );
        if ( clusterDto.getGuid() != null ) {
            // UUID.fromString throws IllegalArgumentException when the DTO's guid is not in the
            // standard hyphenated hex form, so bad input fails the whole mapping.
            clusterEntity.setGuid( UUID.fromString( clusterDto.getGuid() ) );
        }
        clusterEntity.setType( clusterTypeDtoToClusterType( clusterDto.getType() ) );
        clusterEntity.setVersion( clusterDto.getVersion() );
        clusterEntity.setBackupConfigId( clusterDto.getBackupConfigId() );
        clusterEntity.setTimelineId( clusterDto.getTimelineId() );
        clusterEntity.setLogicalBackupConfigId( clusterDto.getLogicalBackupConfigId() );
        // A null flag leaves the entity's own default in place rather than assigning null.
        if ( clusterDto.getBackupConfigValid() != null ) {
            clusterEntity.setBackupConfigValid( clusterDto.getBackupConfigValid() );
        }

        return clusterEntity;
    }

    /**
     * Copies name, guid, type, version, backup config id and IC proxy port delta; id, timeline id,
     * logical backup config id and state stay unset.
     */
    @Override
    public ClusterEntity toClusterEntity(CreateClusterRequestV2Dto createClusterDto) {
        if ( createClusterDto == null ) {
            return null;
        }

        ClusterEntity clusterEntity = new ClusterEntity();

        clusterEntity.setName( createClusterDto.getName() );
        if ( createClusterDto.getGuid() != null ) {
            clusterEntity.setGuid( UUID.fromString( createClusterDto.getGuid() ) );
        }
        clusterEntity.setType( clusterTypeDtoToClusterType( createClusterDto.getType() ) );
        clusterEntity.setVersion( createClusterDto.getVersion() );
        clusterEntity.setBackupConfigId( createClusterDto.getBackupConfigId() );
        clusterEntity.setIcProxyPortDelta( createClusterDto.getIcProxyPortDelta() );

        return clusterEntity;
    }

    /**
     * Copies the same fields as the create variant plus the logical backup config id; id, timeline
     * id and state stay unset.
     */
    @Override
    public ClusterEntity toClusterEntity(UpdateClusterRequestV2Dto updateClusterDto) {
        if ( updateClusterDto == null ) {
            return null;
        }

        ClusterEntity clusterEntity = new ClusterEntity();

        clusterEntity.setName( updateClusterDto.getName() );
        if ( updateClusterDto.getGuid() != null ) {
            clusterEntity.setGuid( UUID.fromString( updateClusterDto.getGuid() ) );
        }
        clusterEntity.setType( clusterTypeDtoToClusterType( updateClusterDto.getType() ) );
        clusterEntity.setVersion( updateClusterDto.getVersion() );
        clusterEntity.setBackupConfigId( updateClusterDto.getBackupConfigId() );
        clusterEntity.setLogicalBackupConfigId( updateClusterDto.getLogicalBackupConfigId() );
        clusterEntity.setIcProxyPortDelta( updateClusterDto.getIcProxyPortDelta() );

        return clusterEntity;
    }

    /**
     * Renames the V1 fields clusterName, clusterType and clusterVersion to name, type and version,
     * passing the type value through without conversion.
     */
    @Override
    public CreateClusterRequestV2Dto toNewDto(CreateClusterRequestDto dto) {
        if ( dto == null ) {
            return null;
        }

        CreateClusterRequestV2Dto createClusterRequestV2Dto = new CreateClusterRequestV2Dto();

        createClusterRequestV2Dto.setName( dto.getClusterName() );
        createClusterRequestV2Dto.setType( dto.getClusterType() );
        createClusterRequestV2Dto.setVersion( dto.getClusterVersion() );
        createClusterRequestV2Dto.setGuid( dto.getGuid() );
        createClusterRequestV2Dto.setBackupConfigId( dto.getBackupConfigId() );
        createClusterRequestV2Dto.setTimelineId( dto.getTimelineId() );

        return createClusterRequestV2Dto;
    }

    /**
     * Returns null only when both arguments are null. With a null body but a name, as in
     * toNewDto(null, "c1"), the result has name c1 and every other field unset.
     */
    @Override
    public UpdateClusterRequestV2Dto toNewDto(UpdateClusterRequestDto dto, String clusterName) {
        if ( dto == null && clusterName == null ) {
            return null;
        }

        UpdateClusterRequestV2Dto updateClusterRequestV2Dto = new UpdateClusterRequestV2Dto();

        if ( dto != null ) {
            updateClusterRequestV2Dto.setType( dto.getClusterType() );
            updateClusterRequestV2Dto.setVersion( dto.getClusterVersion() );
            updateClusterRequestV2Dto.setGuid( dto.getGuid() );
            updateClusterRequestV2Dto.setBackupConfigId( dto.getBackupConfigId() );
            updateClusterRequestV2Dto.setTimelineId( dto.getTimelineId() );
            updateClusterRequestV2Dto.setLogicalBackupConfigId( dto.getLogicalBackupConfigId() );
        }
        // The name is set outside the null check and always from the argument, so the V1 body
        // never supplies it.
        updateClusterRequestV2Dto.setName( clusterName );

        return updateClusterRequestV2Dto;
    }

    /**
     * Maps the entity enum to the DTO enum constant by constant. Only ADB, ADPG and UNKNOWN are
     * handled, and any other constant throws IllegalArgumentException, so a new ClusterType value
     * needs a case here.
     */
    protected ClusterTypeDto clusterTypeToClusterTypeDto(ClusterType clusterType) {
        if ( clusterType == null ) {
            return null;
        }

        ClusterTypeDto clusterTypeDto;

        switch ( clusterType ) {
            case ADB: clusterTypeDto = ClusterTypeDto.ADB;
            break;
            case ADPG: clusterTypeDto = ClusterTypeDto.ADPG;
            break;
            case UNKNOWN: clusterTypeDto = ClusterTypeDto.UNKNOWN;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + clusterType );
        }

        return clusterTypeDto;
    }

    /**
     * Component and issue type become their enum constant names via name(). A null enum leaves
     * that field unset, and details copy through unchanged.
     */
    protected ClusterIssueDto clusterIssueRecordToClusterIssueDto(ClusterIssueRecord clusterIssueRecord) {
        if ( clusterIssueRecord == null ) {
            return null;
        }

        ClusterIssueDto clusterIssueDto = new ClusterIssueDto();

        if ( clusterIssueRecord.getComponent() != null ) {
            clusterIssueDto.setComponent( clusterIssueRecord.getComponent().name() );
        }
        if ( clusterIssueRecord.getIssueType() != null ) {
            clusterIssueDto.setIssueType( clusterIssueRecord.getIssueType().name() );
        }
        clusterIssueDto.setDetails( clusterIssueRecord.getDetails() );

        return clusterIssueDto;
    }

    /**
     * Reverse of clusterTypeToClusterTypeDto, used by all three toClusterEntity methods, with the
     * same rule that an unlisted constant throws.
     */
    protected ClusterType clusterTypeDtoToClusterType(ClusterTypeDto clusterTypeDto) {
        if ( clusterTypeDto == null ) {
            return null;
        }

        ClusterType clusterType;

        switch ( clusterTypeDto ) {
            case ADB: clusterType = ClusterType.ADB;
            break;
            case ADPG: clusterType = ClusterType.ADPG;
            break;
            case UNKNOWN: clusterType = ClusterType.UNKNOWN;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + clusterTypeDto );
        }

        return clusterType;
    }
}
