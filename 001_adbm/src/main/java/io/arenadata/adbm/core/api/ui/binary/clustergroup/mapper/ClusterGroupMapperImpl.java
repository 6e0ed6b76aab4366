/*
 * Implements ClusterGroupMapper as a Spring component by copying fields one at a time, and each
 * conversion that returns a value gives null for a null source. Requests reach records only
 * through the name. Entity conversion reads id, name, timeline and original cluster from the
 * nested record through null-guarded helpers. It takes backupConfigId and the cluster list from
 * the entity itself and converts each element with toElementDto, which in turn calls the
 * interface's default state conversion. Record conversion fills only the four core fields.
 */
package io.arenadata.adbm.core.api.ui.binary.clustergroup.mapper;

import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.ui.model.ClusterGroupDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupElementDto;
import io.arenadata.adbm.core.ui.model.SaveClusterGroupRequestDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class ClusterGroupMapperImpl implements ClusterGroupMapper {

    @Override
    public ClusterGroupRecord toRecord(SaveClusterGroupRequestDto dto) {
        if ( dto == null ) {
            return null;
        }

        ClusterGroupRecord clusterGroupRecord = new ClusterGroupRecord();

        // Only the name is copied from the request, and every other column of the new record is
        // left unset.
        clusterGroupRecord.setName( dto.getName() );

        return clusterGroupRecord;
    }

    @Override
    public void update(ClusterGroupRecord currentRecord, SaveClusterGroupRequestDto updateRequest) {
        // A null request does nothing, but currentRecord is not checked, so it must be non-null
        // whenever the request carries a name.
        if ( updateRequest == null ) {
            return;
        }

        // A null name means "keep the stored value". A request with name null leaves the record
        // alone, while one with "new-name" overwrites it.
        if ( updateRequest.getName() != null ) {
            currentRecord.setName( updateRequest.getName() );
        }
    }

    @Override
    public ClusterGroupDto toDto(ClusterGroupEntity group) {
        if ( group == null ) {
            return null;
        }

        ClusterGroupDto clusterGroupDto = new ClusterGroupDto();

        // Each of these four helpers walks from the entity to its clusterGroup record to the field
        // and returns null at the first missing link. An entity without its nested record
        // therefore yields a DTO with only backupConfigId and clusters filled.
        clusterGroupDto.setId( groupClusterGroupId( group ) );
        clusterGroupDto.setName( groupClusterGroupName( group ) );
        clusterGroupDto.setTimelineId( groupClusterGroupTimelineId( group ) );
        clusterGroupDto.setOriginalClusterId( groupClusterGroupOriginalClusterId( group ) );
        clusterGroupDto.setBackupConfigId( group.getBackupConfigId() );
        // A null cluster list stays null in the DTO instead of becoming empty.
        clusterGroupDto.setClusters( clusterGroupElementEntityListToClusterGroupElementDtoList( group.getClusters() ) );

        return clusterGroupDto;
    }

    @Override
    public ClusterGroupDto toDto(ClusterGroupRecord group) {
        if ( group == null ) {
            return null;
        }

        ClusterGroupDto clusterGroupDto = new ClusterGroupDto();

        // A bare record carries no backup config or cluster list, so those DTO fields stay unset
        // on this path.
        clusterGroupDto.setId( group.getId() );
        clusterGroupDto.setName( group.getName() );
        clusterGroupDto.setTimelineId( group.getTimelineId() );
        clusterGroupDto.setOriginalClusterId( group.getOriginalClusterId() );

        return clusterGroupDto;
    }

    @Override
    public ClusterGroupElementDto toElementDto(ClusterGroupElementEntity group) {
        if ( group == null ) {
            return null;
        }

        ClusterGroupElementDto clusterGroupElementDto = new ClusterGroupElementDto();

        clusterGroupElementDto.setClusterId( group.getClusterId() );
        // The GUID is stored in string form only when present, and a null GUID leaves clusterGuid
        // unset.
        if ( group.getClusterGuid() != null ) {
            clusterGroupElementDto.setClusterGuid( group.getClusterGuid().toString() );
        }
        clusterGroupElementDto.setClusterName( group.getClusterName() );
        // Goes through the interface's default method, so a null state becomes a null state DTO.
        clusterGroupElementDto.setGroupState( toClusterGroupStateDto( group.getGroupState() ) );
        clusterGroupElementDto.setLastRestorePointId( group.getLastRestorePointId() );

        return clusterGroupElementDto;
    }

    /**
     * Returns the nested record's id, or null if the entity, its clusterGroup record or the id
     * itself is null.
     */
    private Integer groupClusterGroupId(ClusterGroupEntity clusterGroupEntity) {
        if ( clusterGroupEntity == null ) {
            return null;
        }
        ClusterGroupRecord clusterGroup = clusterGroupEntity.getClusterGroup();
        if ( clusterGroup == null ) {
            return null;
        }
        Integer id = clusterGroup.getId();
        if ( id == null ) {
            return null;
        }
        return id;
    }

    /**
     * Follows the same null-guarded walk as the id helper, here for the name.
     */
    private String groupClusterGroupName(ClusterGroupEntity clusterGroupEntity) {
        if ( clusterGroupEntity == null ) {
            return null;
        }
        ClusterGroupRecord clusterGroup = clusterGroupEntity.getClusterGroup();
        if ( clusterGroup == null ) {
            return null;
        }
        String name = clusterGroup.getName();
        if ( name == null ) {
            return null;
        }
        return name;
    }

    /**
     * Follows the same null-guarded walk, here for the timeline id.
     */
    private Integer groupClusterGroupTimelineId(ClusterGroupEntity clusterGroupEntity) {
        if ( clusterGroupEntity == null ) {
            return null;
        }
        ClusterGroupRecord clusterGroup = clusterGroupEntity.getClusterGroup();
        if ( clusterGroup == null ) {
            return null;
        }
        Integer timelineId = clusterGroup.getTimelineId();
        if ( timelineId == null ) {
            return null;
        }
        return timelineId;
    }

    /**
     * Follows the same null-guarded walk, here for the original cluster id.
     */
    private Integer groupClusterGroupOriginalClusterId(ClusterGroupEntity clusterGroupEntity) {
        if ( clusterGroupEntity == null ) {
            return null;
        }
        ClusterGroupRecord clusterGroup = clusterGroupEntity.getClusterGroup();
        if ( clusterGroup == null ) {
            return null;
        }
        Integer originalClusterId = clusterGroup.getOriginalClusterId();
        if ( originalClusterId == null ) {
            return null;
        }
        return originalClusterId;
    }

    /**
     * Keeps size and order. Three entities give three DTOs in the same positions, and a null
     * element becomes a null entry because toElementDto returns null for it.
     */
    protected List<ClusterGroupElementDto> clusterGroupElementEntityListToClusterGroupElementDtoList(List<ClusterGroupElementEntity> list) {
        if ( list == null ) {
            return null;
        }

        List<ClusterGroupElementDto> list1 = new ArrayList<ClusterGroupElementDto>( list.size() );
        for ( ClusterGroupElementEntity clusterGroupElementEntity : list ) {
            list1.add( toElementDto( clusterGroupElementEntity ) );
        }

        return list1;
    }
}
