/*
 * Implements CopyConfigurationMapper field by field and hands status, restore-type and backup-type
 * conversion to the interface's default methods. Entities are assembled through their builders and
 * DTOs through setters. Nullable wrapper values from the DTOs reach a builder only when present,
 * so an absent id or flag leaves the builder's default in place. List conversions keep size and
 * order, and a null list gives null rather than an empty list.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.mapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterGroupShortInfoDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.CreateCopyConfigRequestDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class CopyConfigurationMapperImpl implements CopyConfigurationMapper {

    @Override
    public CopyConfigurationDto toDto(CopyConfigInfoEntity entity, ClusterGroupRecord clusterGroup) {
        // Returns null only when both inputs are null; a lone cluster group still yields a DTO.
        if ( entity == null && clusterGroup == null ) {
            return null;
        }

        CopyConfigurationDto copyConfigurationDto = new CopyConfigurationDto();

        // With a null entity only the cluster group is copied, e.g. toDto(null, group) gives a DTO
        // with just clusterGroup set and every entity-derived field unset.
        if ( entity != null ) {
            copyConfigurationDto.setId( entity.getId() );
            copyConfigurationDto.setStreamId( entity.getCurrentStreamId() );
            copyConfigurationDto.setIsAutoStart( entity.isAutoStart() );
            copyConfigurationDto.setSourceClusterId( entity.getSourceClusterId() );
            copyConfigurationDto.setSourceClusterGuid( entity.getSourceClusterGuid() );
            copyConfigurationDto.setSourceClusterName( entity.getSourceClusterName() );
            copyConfigurationDto.setTargetClusterId( entity.getTargetClusterId() );
            copyConfigurationDto.setTargetClusterGuid( entity.getTargetClusterGuid() );
            copyConfigurationDto.setTargetClusterName( entity.getTargetClusterName() );
            // Status and restore-type strings become DTO values through the default methods, and a
            // null string stays null.
            copyConfigurationDto.setStreamStatus( toStreamStatusDto( entity.getStreamStatus() ) );
            copyConfigurationDto.setRestoreType( toRestoreTypeDto( entity.getRestoreType() ) );
            copyConfigurationDto.setUsername( entity.getUsername() );
            copyConfigurationDto.setAutoStartBackupTypes( backupTypeListToBackupTypeDtoList( entity.getAutoStartBackupTypes() ) );
        }
        // This sits outside the entity check, so a null clusterGroup writes null into the DTO's
        // clusterGroup.
        copyConfigurationDto.setClusterGroup( clusterGroupRecordToClusterGroupShortInfoDto( clusterGroup ) );

        return copyConfigurationDto;
    }

    @Override
    public CopyConfigInfoEntity toEntity(CopyConfigurationDto copyConfigurationDto) {
        if ( copyConfigurationDto == null ) {
            return null;
        }

        CopyConfigInfoEntity.CopyConfigInfoEntityBuilder copyConfigInfoEntity = CopyConfigInfoEntity.builder();

        // Copied unconditionally, so a null streamId becomes a null currentStreamId.
        copyConfigInfoEntity.currentStreamId( copyConfigurationDto.getStreamId() );
        // The id and both cluster ids are skipped when null, so the builder keeps its own default
        // instead of receiving null.
        if ( copyConfigurationDto.getId() != null ) {
            copyConfigInfoEntity.id( copyConfigurationDto.getId() );
        }
        if ( copyConfigurationDto.getSourceClusterId() != null ) {
            copyConfigInfoEntity.sourceClusterId( copyConfigurationDto.getSourceClusterId() );
        }
        if ( copyConfigurationDto.getTargetClusterId() != null ) {
            copyConfigInfoEntity.targetClusterId( copyConfigurationDto.getTargetClusterId() );
        }
        copyConfigInfoEntity.sourceClusterGuid( copyConfigurationDto.getSourceClusterGuid() );
        copyConfigInfoEntity.sourceClusterName( copyConfigurationDto.getSourceClusterName() );
        copyConfigInfoEntity.targetClusterGuid( copyConfigurationDto.getTargetClusterGuid() );
        copyConfigInfoEntity.targetClusterName( copyConfigurationDto.getTargetClusterName() );
        copyConfigInfoEntity.streamStatus( toStreamStatus( copyConfigurationDto.getStreamStatus() ) );
        copyConfigInfoEntity.restoreType( toRestoreType( copyConfigurationDto.getRestoreType() ) );
        copyConfigInfoEntity.username( copyConfigurationDto.getUsername() );
        // The same rule applies to the auto-start flag: a null isAutoStart leaves the builder
        // default.
        if ( copyConfigurationDto.getIsAutoStart() != null ) {
            copyConfigInfoEntity.isAutoStart( copyConfigurationDto.getIsAutoStart() );
        }
        copyConfigInfoEntity.autoStartBackupTypes( backupTypeDtoListToBackupTypeList( copyConfigurationDto.getAutoStartBackupTypes() ) );

        return copyConfigInfoEntity.build();
    }

    @Override
    public CopyConfigEntity toEntity(CreateCopyConfigRequestDto copyConfigurationDto, String username) {
        // Either argument alone is enough to build an entity; with a null request the result
        // carries only the username.
        if ( copyConfigurationDto == null && username == null ) {
            return null;
        }

        CopyConfigEntity.CopyConfigEntityBuilder copyConfigEntity = CopyConfigEntity.builder();

        if ( copyConfigurationDto != null ) {
            if ( copyConfigurationDto.getSourceClusterId() != null ) {
                copyConfigEntity.sourceClusterId( copyConfigurationDto.getSourceClusterId() );
            }
            if ( copyConfigurationDto.getTargetClusterId() != null ) {
                copyConfigEntity.targetClusterId( copyConfigurationDto.getTargetClusterId() );
            }
            if ( copyConfigurationDto.getIsAutoStart() != null ) {
                copyConfigEntity.isAutoStart( copyConfigurationDto.getIsAutoStart() );
            }
            // A null backup-type list on the request stays null rather than becoming empty.
            copyConfigEntity.autoStartBackupTypes( backupTypeDtoListToBackupTypeList( copyConfigurationDto.getAutoStartBackupTypes() ) );
        }
        // The username comes from the caller's argument, not from the request body, and it is set
        // even when null.
        copyConfigEntity.username( username );

        return copyConfigEntity.build();
    }

    @Override
    public List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> clusterIssueRecordList) {
        if ( clusterIssueRecordList == null ) {
            return null;
        }

        // Pre-sized to the input; records convert in order, and a null element becomes a null
        // entry.
        List<ClusterIssueDto> list = new ArrayList<ClusterIssueDto>( clusterIssueRecordList.size() );
        for ( ClusterIssueRecord clusterIssueRecord : clusterIssueRecordList ) {
            list.add( clusterIssueRecordToClusterIssueDto( clusterIssueRecord ) );
        }

        return list;
    }

    protected List<BackupTypeDto> backupTypeListToBackupTypeDtoList(List<io.arenadata.adbm.core.repository.pg.entity.backup.BackupType> list) {
        if ( list == null ) {
            return null;
        }

        // Converts element by element through toBackupTypeDto, so a null element stays null and
        // the output matches the input's order and length.
        List<BackupTypeDto> list1 = new ArrayList<BackupTypeDto>( list.size() );
        for ( io.arenadata.adbm.core.repository.pg.entity.backup.BackupType backupType : list ) {
            list1.add( toBackupTypeDto( backupType ) );
        }

        return list1;
    }

    /**
     * Keeps only the group's id and name for the short-info DTO.
     */
    protected ClusterGroupShortInfoDto clusterGroupRecordToClusterGroupShortInfoDto(ClusterGroupRecord clusterGroupRecord) {
        if ( clusterGroupRecord == null ) {
            return null;
        }

        ClusterGroupShortInfoDto clusterGroupShortInfoDto = new ClusterGroupShortInfoDto();

        clusterGroupShortInfoDto.setId( clusterGroupRecord.getId() );
        clusterGroupShortInfoDto.setName( clusterGroupRecord.getName() );

        return clusterGroupShortInfoDto;
    }

    protected List<io.arenadata.adbm.core.repository.pg.entity.backup.BackupType> backupTypeDtoListToBackupTypeList(List<BackupTypeDto> list) {
        if ( list == null ) {
            return null;
        }

        // Reverses backupTypeListToBackupTypeDtoList, matching each element through toBackupType
        // on its string value.
        List<io.arenadata.adbm.core.repository.pg.entity.backup.BackupType> list1 = new ArrayList<io.arenadata.adbm.core.repository.pg.entity.backup.BackupType>( list.size() );
        for ( BackupTypeDto backupTypeDto : list ) {
            list1.add( toBackupType( backupTypeDto ) );
        }

        return list1;
    }

    protected ClusterIssueDto clusterIssueRecordToClusterIssueDto(ClusterIssueRecord clusterIssueRecord) {
        if ( clusterIssueRecord == null ) {
            return null;
        }

        ClusterIssueDto clusterIssueDto = new ClusterIssueDto();

        // Component and issue type are stored as their name() and each is left unset when the
        // record field is null; details is copied as is.
        if ( clusterIssueRecord.getComponent() != null ) {
            clusterIssueDto.setComponent( clusterIssueRecord.getComponent().name() );
        }
        if ( clusterIssueRecord.getIssueType() != null ) {
            clusterIssueDto.setIssueType( clusterIssueRecord.getIssueType().name() );
        }
        clusterIssueDto.setDetails( clusterIssueRecord.getDetails() );

        return clusterIssueDto;
    }
}
