/*
 * Implements RestoreMapper's mappings field by field: each method null-checks its source, then
 * fills a new DTO or RestoreRequestCamelDto builder. Lists are copied into new ArrayLists rather
 * than shared. Enums are translated by explicit switches that throw on unlisted constants. The
 * inherited helpers do the status, type, timestamp, database-filter and action-name conversions.
 * The constructor-injected CommonMapper converts progress values.
 */
package io.arenadata.adbm.core.api.ui.binary.restore.mapper;

import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTarget;
import io.arenadata.adbm.core.ui.model.ActionDataDto;
import io.arenadata.adbm.core.ui.model.BackupReferencesDto;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.core.ui.model.RestoreDetailsDto;
import io.arenadata.adbm.core.ui.model.RestoreDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestAdpgDto;
import io.arenadata.adbm.core.ui.model.RestoreRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTableDto;
import io.arenadata.adbm.core.ui.model.RestoreTableRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetDto;
import io.arenadata.adbm.core.ui.model.RestoreTargetTypeDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RestoreMapperImpl extends RestoreMapper {
    /**
     * Used only for progress conversion in both toDto methods.
     */
    private final CommonMapper commonMapper;

    @Autowired
    public RestoreMapperImpl(CommonMapper commonMapper) {
        this.commonMapper = commonMapper;
    }

    @Override
    public RestoreDetailsDto toDto(RestoreDetailsEntity entity, List<RestoreTablesEntity> restoreTables) {
        // Returns null only when both inputs are null. With a null entity, the result holds just
        // actualTables. With null restoreTables, actualTables stays null.
        if ( entity == null && restoreTables == null ) {
            return null;
        }

        RestoreDetailsDto restoreDetailsDto = new RestoreDetailsDto();

        if ( entity != null ) {
            // A null target leaves target null, and a non-null one becomes a type/value pair.
            restoreDetailsDto.setTarget( restoreTargetToRestoreTargetDto( entity.getTarget() ) );
            restoreDetailsDto.setBackupReferences( toBackupReferencesDto( entity ) );
            // The filter calls stream() on the databases list, so a restore record reaching this
            // line must have a non-null databases list.
            restoreDetailsDto.setDatabases( getDatabases( entity.getDatabases() ) );
            restoreDetailsDto.setIsDelta( entity.isDelta() );
            restoreDetailsDto.setIsForce( entity.isForce() );
            restoreDetailsDto.setIsForceRestore( entity.isForceRestore() );
            restoreDetailsDto.setIsRunVerify( entity.isRunVerify() );
            restoreDetailsDto.setId( entity.getId() );
            restoreDetailsDto.setName( entity.getName() );
            // toStatusDto dereferences the status, so a non-null entity needs a non-null status
            // here.
            restoreDetailsDto.setStatus( toStatusDto( entity.getStatus() ) );
            restoreDetailsDto.setStartTime( timestampToLong( entity.getStartTime() ) );
            restoreDetailsDto.setUpdateTime( timestampToLong( entity.getUpdateTime() ) );
            // The list is copied so the DTO does not share the entity's list instance. A null list
            // leaves tables unset.
            List<String> list2 = entity.getTables();
            if ( list2 != null ) {
                restoreDetailsDto.setTables( new ArrayList<String>( list2 ) );
            }
            restoreDetailsDto.setBackupName( entity.getBackupName() );
            restoreDetailsDto.setBackupType( toBackupDto( entity.getBackupType() ) );
            restoreDetailsDto.setBackupUpdateTime( timestampToLong( entity.getBackupUpdateTime() ) );
            restoreDetailsDto.setProcessMax( entity.getProcessMax() );
            restoreDetailsDto.setType( toRestoreTypeDto( entity.getType() ) );
            restoreDetailsDto.setMirrorRestoreMode( mirrorRestoreModeToMirrorRestoreModeDto( entity.getMirrorRestoreMode() ) );
            restoreDetailsDto.setTargetDatabase( entity.getTargetDatabase() );
            restoreDetailsDto.setTableSuffix( entity.getTableSuffix() );
            restoreDetailsDto.setTableProcesses( entity.getTableProcesses() );
            // Progress goes through CommonMapper rather than a helper in this class.
            restoreDetailsDto.setProgress( commonMapper.toClusterProgressDto( entity.getProgress() ) );
        }
        // This sits outside the entity check, so actualTables is filled from restoreTables even
        // when the entity is null.
        restoreDetailsDto.setActualTables( restoreTablesEntityListToRestoreTableDtoList( restoreTables ) );

        return restoreDetailsDto;
    }

    @Override
    public RestoreDto toDto(RestoreInfoEntity entity) {
        if ( entity == null ) {
            return null;
        }

        RestoreDto restoreDto = new RestoreDto();

        restoreDto.setId( entity.getId() );
        restoreDto.setClusterId( entity.getClusterId() );
        restoreDto.setClusterName( entity.getClusterName() );
        // The guid is turned into its string form. A null guid leaves clusterGuid unset instead of
        // failing.
        if ( entity.getClusterGuid() != null ) {
            restoreDto.setClusterGuid( entity.getClusterGuid().toString() );
        }
        restoreDto.setStartTime( timestampToLong( entity.getStartTime() ) );
        restoreDto.setUpdateTime( timestampToLong( entity.getUpdateTime() ) );
        restoreDto.setName( entity.getName() );
        // Here status and type arrive as strings, unlike the details entity, which holds a
        // RestoreStatus enum.
        restoreDto.setStatus( toRestoreStatusDto( entity.getStatus() ) );
        restoreDto.setType( toRestoreTypeDto( entity.getType() ) );
        restoreDto.setTargetType( restoreTargetTypeToRestoreTargetTypeDto( entity.getTargetType() ) );
        restoreDto.setProgress( commonMapper.toClusterProgressDto( entity.getProgress() ) );

        return restoreDto;
    }

    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreRequestDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        // Fields never set on the builder keep whatever default the builder gives them.
        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        // Besides rpName, the copied fields are the database options. Table fields, restoreTarget
        // and isForceRestore are not copied.
        restoreRequestCamelDto.rpName( requestDto.getRpName() );
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        restoreRequestCamelDto.isDelta( requestDto.getIsDelta() );
        restoreRequestCamelDto.isForce( requestDto.getIsForce() );
        restoreRequestCamelDto.processMax( requestDto.getProcessMax() );
        restoreRequestCamelDto.isRetry( requestDto.getIsRetry() );
        restoreRequestCamelDto.mirrorRestoreMode( requestDto.getMirrorRestoreMode() );
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );

        return restoreRequestCamelDto.build();
    }

    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreRequestAdpgDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        // Unlike the RestoreRequestDto variant, no rpName is copied here. The restore point is
        // instead carried by restoreTarget further down.
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        restoreRequestCamelDto.isDelta( requestDto.getIsDelta() );
        restoreRequestCamelDto.isForce( requestDto.getIsForce() );
        restoreRequestCamelDto.processMax( requestDto.getProcessMax() );
        restoreRequestCamelDto.isRetry( requestDto.getIsRetry() );
        restoreRequestCamelDto.mirrorRestoreMode( requestDto.getMirrorRestoreMode() );
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );
        // This is the only request mapping that passes restoreTarget through.
        restoreRequestCamelDto.restoreTarget( requestDto.getRestoreTarget() );

        return restoreRequestCamelDto.build();
    }

    @Override
    public RestoreRequestCamelDto toCamelDto(RestoreTableRequestDto requestDto) {
        if ( requestDto == null ) {
            return null;
        }

        RestoreRequestCamelDto.RestoreRequestCamelDtoBuilder restoreRequestCamelDto = RestoreRequestCamelDto.builder();

        // Table restore copies the selection: databases, tables, target database, suffix and table
        // process count.
        restoreRequestCamelDto.rpName( requestDto.getRpName() );
        List<String> list = requestDto.getRestoredDatabases();
        if ( list != null ) {
            restoreRequestCamelDto.restoredDatabases( new ArrayList<String>( list ) );
        }
        List<String> list1 = requestDto.getTables();
        if ( list1 != null ) {
            restoreRequestCamelDto.tables( new ArrayList<String>( list1 ) );
        }
        restoreRequestCamelDto.isRunVerify( requestDto.getIsRunVerify() );
        restoreRequestCamelDto.targetDatabase( requestDto.getTargetDatabase() );
        restoreRequestCamelDto.tableSuffix( requestDto.getTableSuffix() );
        restoreRequestCamelDto.tableProcesses( requestDto.getTableProcesses() );

        // These five options never come from the request. For example, processMax is always 1 and
        // isForce always true, whatever the caller sent.
        restoreRequestCamelDto.isForceRestore( false );
        restoreRequestCamelDto.isDelta( false );
        restoreRequestCamelDto.isForce( true );
        restoreRequestCamelDto.isRetry( false );
        restoreRequestCamelDto.processMax( 1 );

        return restoreRequestCamelDto.build();
    }

    @Override
    public BackupReferencesDto toBackupReferencesDto(RestoreDetailsEntity entity) {
        if ( entity == null ) {
            return null;
        }

        BackupReferencesDto backupReferencesDto = new BackupReferencesDto();

        // Three backup identifiers are taken straight from the details entity. The entity's own id
        // is not among them.
        backupReferencesDto.setBackupId( entity.getBackupId() );
        backupReferencesDto.setBackupConfigVersion( entity.getBackupConfigVersion() );
        backupReferencesDto.setBackupConfigId( entity.getBackupConfigId() );

        return backupReferencesDto;
    }

    @Override
    public ActionDataDto toActionDataDto(ActionEntity entity) {
        if ( entity == null ) {
            return null;
        }

        ActionDataDto actionDataDto = new ActionDataDto();

        // The name comes from the description provider. An action without a type gets a null name.
        actionDataDto.setName( getActionName( entity ) );
        // The id is turned into its string form. A null id leaves the field unset.
        if ( entity.getId() != null ) {
            actionDataDto.setId( entity.getId().toString() );
        }
        // toActionStatusDto calls getValue directly, so the action's status must be non-null.
        actionDataDto.setStatus( toActionStatusDto( entity.getStatus() ) );
        actionDataDto.setUsername( entity.getUsername() );
        actionDataDto.setStartOptions( entity.getStartOptions() );
        actionDataDto.setProgress( entity.getProgress() );

        return actionDataDto;
    }

    /**
     * Maps by matching constant names for the three known values. Any other constant throws
     * IllegalArgumentException rather than yielding null. Null input gives null.
     */
    @Override
    public RestoreTargetType toRestoreTarget(RestoreTargetTypeDto restoreTargetTypeDto) {
        if ( restoreTargetTypeDto == null ) {
            return null;
        }

        RestoreTargetType restoreTargetType;

        switch ( restoreTargetTypeDto ) {
            case RP_NAME: restoreTargetType = RestoreTargetType.RP_NAME;
            break;
            case BACKUP_NAME: restoreTargetType = RestoreTargetType.BACKUP_NAME;
            break;
            case TIME: restoreTargetType = RestoreTargetType.TIME;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + restoreTargetTypeDto );
        }

        return restoreTargetType;
    }

    /**
     * Reverse of toRestoreTarget, with the same rule: unlisted constants throw. It is used for the
     * list view's targetType and for the nested target in the details view.
     */
    protected RestoreTargetTypeDto restoreTargetTypeToRestoreTargetTypeDto(RestoreTargetType restoreTargetType) {
        if ( restoreTargetType == null ) {
            return null;
        }

        RestoreTargetTypeDto restoreTargetTypeDto;

        switch ( restoreTargetType ) {
            case RP_NAME: restoreTargetTypeDto = RestoreTargetTypeDto.RP_NAME;
            break;
            case TIME: restoreTargetTypeDto = RestoreTargetTypeDto.TIME;
            break;
            case BACKUP_NAME: restoreTargetTypeDto = RestoreTargetTypeDto.BACKUP_NAME;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + restoreTargetType );
        }

        return restoreTargetTypeDto;
    }

    /**
     * Splits the stored target into a type, converted by the switch above, and the raw value
     * copied as is.
     */
    protected RestoreTargetDto restoreTargetToRestoreTargetDto(RestoreTarget restoreTarget) {
        if ( restoreTarget == null ) {
            return null;
        }

        RestoreTargetDto restoreTargetDto = new RestoreTargetDto();

        restoreTargetDto.setType( restoreTargetTypeToRestoreTargetTypeDto( restoreTarget.getTargetType() ) );
        restoreTargetDto.setValue( restoreTarget.getTarget() );

        return restoreTargetDto;
    }

    /**
     * Copies source and destination locations of one table. The status goes through
     * toRestoreTablesStatusDto, which needs a non-null status.
     */
    protected RestoreTableDto restoreTablesEntityToRestoreTableDto(RestoreTablesEntity restoreTablesEntity) {
        if ( restoreTablesEntity == null ) {
            return null;
        }

        RestoreTableDto restoreTableDto = new RestoreTableDto();

        restoreTableDto.setId( restoreTablesEntity.getId() );
        restoreTableDto.setSourceDatabase( restoreTablesEntity.getSourceDatabase() );
        restoreTableDto.setSourceSchema( restoreTablesEntity.getSourceSchema() );
        restoreTableDto.setSourceTableName( restoreTablesEntity.getSourceTableName() );
        restoreTableDto.setDatabase( restoreTablesEntity.getDatabase() );
        restoreTableDto.setSchema( restoreTablesEntity.getSchema() );
        restoreTableDto.setTableName( restoreTablesEntity.getTableName() );
        restoreTableDto.setStatus( toRestoreTablesStatusDto( restoreTablesEntity.getStatus() ) );

        return restoreTableDto;
    }

    /**
     * Keeps size and order, and a null element becomes a null entry. An empty list gives an empty
     * list and null gives null.
     */
    protected List<RestoreTableDto> restoreTablesEntityListToRestoreTableDtoList(List<RestoreTablesEntity> list) {
        if ( list == null ) {
            return null;
        }

        List<RestoreTableDto> list1 = new ArrayList<RestoreTableDto>( list.size() );
        for ( RestoreTablesEntity restoreTablesEntity : list ) {
            list1.add( restoreTablesEntityToRestoreTableDto( restoreTablesEntity ) );
        }

        return list1;
    }

    /**
     * Three modes map one to one by name. Any other constant throws IllegalArgumentException, and
     * null input gives null.
     */
    protected MirrorRestoreModeDto mirrorRestoreModeToMirrorRestoreModeDto(MirrorRestoreMode mirrorRestoreMode) {
        if ( mirrorRestoreMode == null ) {
            return null;
        }

        MirrorRestoreModeDto mirrorRestoreModeDto;

        switch ( mirrorRestoreMode ) {
            case NO: mirrorRestoreModeDto = MirrorRestoreModeDto.NO;
            break;
            case SEQUENTIAL: mirrorRestoreModeDto = MirrorRestoreModeDto.SEQUENTIAL;
            break;
            case PARALLEL: mirrorRestoreModeDto = MirrorRestoreModeDto.PARALLEL;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + mirrorRestoreMode );
        }

        return mirrorRestoreModeDto;
    }
}
