/*
 * Converts logical backup settings between the persisted entity, which holds each setting as its
 * own property, and two API shapes that group the same settings under a configParams object, and
 * also applies partial updates from one detail DTO onto another. Entity-bound conversions read
 * each setting through a private reader that walks request, configParams and field, yielding null
 * when any step is null. DTO-bound conversions build the grouped settings in
 * logicalBackupConfigEntityToBackupConfigParamsDetailsDto. Lists of schema and table names are
 * copied into new ArrayLists when they move between objects, except in merge, which refills an
 * existing target list in place. The class has no fields, so calls do not affect one another.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring bean so it can be injected wherever the LogicalBackupConfigDetailsMapper
 * interface is required; with no fields of its own, concurrent calls share nothing.
 */
@Component
public class LogicalBackupConfigDetailsMapperImpl implements LogicalBackupConfigDetailsMapper {

    /**
     * Turns a stored entity into a create request: the settings are built by the same helper that
     * toDto uses, and repoConfigId is copied as is, even when null. The entity id is not carried
     * over, so the result describes the settings but not which record they came from.
     */
    @Override
    public CreateLogicalBackupConfigRequestDto toCreateDto(LogicalBackupConfigEntity logicalBackupConfigEntity) {
        // A null entity gives null rather than an empty request, so callers must handle a null
        // result.
        if ( logicalBackupConfigEntity == null ) {
            return null;
        }

        CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto = new CreateLogicalBackupConfigRequestDto();

        // configParams is never null at this point, because the builder returns null only for a
        // null entity, and that case was handled above.
        createLogicalBackupConfigRequestDto.setConfigParams( logicalBackupConfigEntityToBackupConfigParamsDetailsDto( logicalBackupConfigEntity ) );
        createLogicalBackupConfigRequestDto.setRepoConfigId( logicalBackupConfigEntity.getRepoConfigId() );

        return createLogicalBackupConfigRequestDto;
    }

    /**
     * Copies the grouped configParams of a create request onto the entity's own properties, one
     * reader per setting. A request whose configParams is null still yields an entity: scalar
     * settings are set to null, while list settings and repoConfigId keep whatever the entity
     * holds after construction. The id is never set here.
     */
    @Override
    public LogicalBackupConfigEntity toEntity(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }

        LogicalBackupConfigEntity logicalBackupConfigEntity = new LogicalBackupConfigEntity();

        // Integer settings are passed as Integer objects, so a missing value reaches the entity as
        // null and cannot turn into 0.
        logicalBackupConfigEntity.setCompressionLevel( inputConfigParamsCompressionLevel( createLogicalBackupConfigRequestDto ) );
        // The DTO enum is turned into the entity's compression type by toCompressionType, which is
        // not declared in this class; when the request has no compression type, that method is
        // called with null.
        logicalBackupConfigEntity.setCompressionType( toCompressionType( inputConfigParamsCompressionType( createLogicalBackupConfigRequestDto ) ) );
        logicalBackupConfigEntity.setCopyQueueSize( inputConfigParamsCopyQueueSize( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setJobs( inputConfigParamsJobs( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setPluginConfig( inputConfigParamsPluginConfig( createLogicalBackupConfigRequestDto ) );
        // The list is copied into a new ArrayList, so later edits to the request's list do not
        // reach the entity, and edits to the entity's list do not reach the request. When the list
        // is missing, the setter is not called at all, unlike the scalar settings, which are
        // overwritten with null.
        List<String> list = inputConfigParamsExcludeSchema( createLogicalBackupConfigRequestDto );
        if ( list != null ) {
            logicalBackupConfigEntity.setExcludeSchema( new ArrayList<String>( list ) );
        }
        List<String> list1 = inputConfigParamsExcludeTable( createLogicalBackupConfigRequestDto );
        if ( list1 != null ) {
            logicalBackupConfigEntity.setExcludeTable( new ArrayList<String>( list1 ) );
        }
        // The *File settings are Strings and are passed on without a copy; because Strings are
        // immutable, sharing one does no harm.
        logicalBackupConfigEntity.setExcludeSchemaFile( inputConfigParamsExcludeSchemaFile( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setExcludeTableFile( inputConfigParamsExcludeTableFile( createLogicalBackupConfigRequestDto ) );
        List<String> list2 = inputConfigParamsIncludeSchema( createLogicalBackupConfigRequestDto );
        if ( list2 != null ) {
            logicalBackupConfigEntity.setIncludeSchema( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = inputConfigParamsIncludeTable( createLogicalBackupConfigRequestDto );
        if ( list3 != null ) {
            logicalBackupConfigEntity.setIncludeTable( new ArrayList<String>( list3 ) );
        }
        logicalBackupConfigEntity.setIncludeSchemaFile( inputConfigParamsIncludeSchemaFile( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIncludeTableFile( inputConfigParamsIncludeTableFile( createLogicalBackupConfigRequestDto ) );
        // The switches are Boolean objects, so each keeps three states: true, false, and null when
        // the request left it out. Nothing in this method turns null into false.
        logicalBackupConfigEntity.setIsDataOnly( inputConfigParamsIsDataOnly( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsDebug( inputConfigParamsIsDebug( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsIncremental( inputConfigParamsIsIncremental( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsWithoutGlobals( inputConfigParamsIsWithoutGlobals( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsLeafPartitionData( inputConfigParamsIsLeafPartitionData( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsMetadataOnly( inputConfigParamsIsMetadataOnly( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsNoCompression( inputConfigParamsIsNoCompression( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsNoInherits( inputConfigParamsIsNoInherits( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsNoHistory( inputConfigParamsIsNoHistory( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsSingleDataFile( inputConfigParamsIsSingleDataFile( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsWithStats( inputConfigParamsIsWithStats( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsMultiFormatBackups( inputConfigParamsIsMultiFormatBackups( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsQuiet( inputConfigParamsIsQuiet( createLogicalBackupConfigRequestDto ) );
        logicalBackupConfigEntity.setIsVerbose( inputConfigParamsIsVerbose( createLogicalBackupConfigRequestDto ) );
        // repoConfigId is written only when present, so a request without one leaves the entity's
        // initial value in place instead of forcing null. toCreateDto, by contrast, copies the
        // value unconditionally.
        if ( createLogicalBackupConfigRequestDto.getRepoConfigId() != null ) {
            logicalBackupConfigEntity.setRepoConfigId( createLogicalBackupConfigRequestDto.getRepoConfigId() );
        }

        return logicalBackupConfigEntity;
    }

    /**
     * Builds the detail view of a stored entity: the grouped settings come from the shared
     * builder, and id and repoConfigId are copied directly. Unlike toCreateDto, the id is kept, so
     * a later toEntity on this DTO can restore it.
     */
    @Override
    public LogicalBackupConfigDetailsDto toDto(LogicalBackupConfigEntity logicalBackupConfigEntity) {
        if ( logicalBackupConfigEntity == null ) {
            return null;
        }

        LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto = new LogicalBackupConfigDetailsDto();

        // As in toCreateDto, the builder cannot return null here, because the entity was checked
        // above.
        logicalBackupConfigDetailsDto.setConfigParams( logicalBackupConfigEntityToBackupConfigParamsDetailsDto( logicalBackupConfigEntity ) );
        logicalBackupConfigDetailsDto.setId( logicalBackupConfigEntity.getId() );
        logicalBackupConfigDetailsDto.setRepoConfigId( logicalBackupConfigEntity.getRepoConfigId() );

        return logicalBackupConfigDetailsDto;
    }

    /**
     * Reads a detail DTO into a new entity through the readers with the 1 suffix. Apart from
     * copying the id, it follows the same steps as the create-request toEntity, including the null
     * handling of lists and repoConfigId.
     */
    @Override
    public LogicalBackupConfigEntity toEntity(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }

        LogicalBackupConfigEntity logicalBackupConfigEntity = new LogicalBackupConfigEntity();

        // The 1 readers differ from those above only in the type they accept. A change to how a
        // setting is read in one conversion usually has to be repeated in the other.
        logicalBackupConfigEntity.setCompressionLevel( inputConfigParamsCompressionLevel1( logicalBackupConfigDetailsDto ) );
        // As in the create path, toCompressionType also receives null when the DTO has no
        // configParams or no compression type.
        logicalBackupConfigEntity.setCompressionType( toCompressionType( inputConfigParamsCompressionType1( logicalBackupConfigDetailsDto ) ) );
        logicalBackupConfigEntity.setCopyQueueSize( inputConfigParamsCopyQueueSize1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setJobs( inputConfigParamsJobs1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setPluginConfig( inputConfigParamsPluginConfig1( logicalBackupConfigDetailsDto ) );
        // A null list skips the setter, so the entity keeps the list it was constructed with; a
        // non-null list, even an empty one, is replaced by a fresh copy.
        List<String> list = inputConfigParamsExcludeSchema1( logicalBackupConfigDetailsDto );
        if ( list != null ) {
            logicalBackupConfigEntity.setExcludeSchema( new ArrayList<String>( list ) );
        }
        List<String> list1 = inputConfigParamsExcludeTable1( logicalBackupConfigDetailsDto );
        if ( list1 != null ) {
            logicalBackupConfigEntity.setExcludeTable( new ArrayList<String>( list1 ) );
        }
        logicalBackupConfigEntity.setExcludeSchemaFile( inputConfigParamsExcludeSchemaFile1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setExcludeTableFile( inputConfigParamsExcludeTableFile1( logicalBackupConfigDetailsDto ) );
        List<String> list2 = inputConfigParamsIncludeSchema1( logicalBackupConfigDetailsDto );
        if ( list2 != null ) {
            logicalBackupConfigEntity.setIncludeSchema( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = inputConfigParamsIncludeTable1( logicalBackupConfigDetailsDto );
        if ( list3 != null ) {
            logicalBackupConfigEntity.setIncludeTable( new ArrayList<String>( list3 ) );
        }
        logicalBackupConfigEntity.setIncludeSchemaFile( inputConfigParamsIncludeSchemaFile1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIncludeTableFile( inputConfigParamsIncludeTableFile1( logicalBackupConfigDetailsDto ) );
        // Boolean settings move unchanged, including null, so a detail DTO read back from toDto
        // gives an entity with the same switch states.
        logicalBackupConfigEntity.setIsDataOnly( inputConfigParamsIsDataOnly1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsDebug( inputConfigParamsIsDebug1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsIncremental( inputConfigParamsIsIncremental1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsWithoutGlobals( inputConfigParamsIsWithoutGlobals1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsLeafPartitionData( inputConfigParamsIsLeafPartitionData1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsMetadataOnly( inputConfigParamsIsMetadataOnly1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsNoCompression( inputConfigParamsIsNoCompression1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsNoInherits( inputConfigParamsIsNoInherits1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsNoHistory( inputConfigParamsIsNoHistory1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsSingleDataFile( inputConfigParamsIsSingleDataFile1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsWithStats( inputConfigParamsIsWithStats1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsMultiFormatBackups( inputConfigParamsIsMultiFormatBackups1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsQuiet( inputConfigParamsIsQuiet1( logicalBackupConfigDetailsDto ) );
        logicalBackupConfigEntity.setIsVerbose( inputConfigParamsIsVerbose1( logicalBackupConfigDetailsDto ) );
        // The id is copied even when null, so a detail DTO without an id gives an entity without
        // one.
        logicalBackupConfigEntity.setId( logicalBackupConfigDetailsDto.getId() );
        // Same rule as in the create path: a null repoConfigId leaves the entity's initial value
        // in place.
        if ( logicalBackupConfigDetailsDto.getRepoConfigId() != null ) {
            logicalBackupConfigEntity.setRepoConfigId( logicalBackupConfigDetailsDto.getRepoConfigId() );
        }

        return logicalBackupConfigEntity;
    }

    /**
     * Applies one detail DTO onto another in place. The settings are merged setting by setting and
     * null values are skipped, but id and repoConfigId are overwritten outright. target is used
     * without a null check, so it must be non-null whenever source is non-null.
     */
    @Override
    public void merge(LogicalBackupConfigDetailsDto source, LogicalBackupConfigDetailsDto target) {
        // A null source leaves target completely unchanged, including its id.
        if ( source == null ) {
            return;
        }

        // A null source configParams leaves the target's settings untouched. Otherwise, a missing
        // target settings object is first created empty, so the nested merge has something to
        // write into.
        if ( source.getConfigParams() != null ) {
            if ( target.getConfigParams() == null ) {
                target.setConfigParams( new BackupConfigParamsDetailsDto() );
            }
            // Calls the BackupConfigParamsDetailsDto overload below, which changes the target's
            // settings object in place rather than replacing it.
            merge( source.getConfigParams(), target.getConfigParams() );
        }
        // Unlike the nested settings, these two are copied even when null. Example: a source id of
        // null and a target id of 7 leave the target id as null.
        target.setId( source.getId() );
        target.setRepoConfigId( source.getRepoConfigId() );
    }

    /**
     * Merges settings as a patch: each scalar in source replaces the target's value only when it
     * is non-null, so a source holding only jobs = 4 changes jobs and nothing else. Lists follow
     * their own rule, described below.
     */
    @Override
    public void merge(BackupConfigParamsDetailsDto source, BackupConfigParamsDetailsDto target) {
        if ( source == null ) {
            return;
        }

        if ( source.getCompressionLevel() != null ) {
            target.setCompressionLevel( source.getCompressionLevel() );
        }
        if ( source.getCompressionType() != null ) {
            target.setCompressionType( source.getCompressionType() );
        }
        if ( source.getCopyQueueSize() != null ) {
            target.setCopyQueueSize( source.getCopyQueueSize() );
        }
        if ( source.getJobs() != null ) {
            target.setJobs( source.getJobs() );
        }
        if ( source.getPluginConfig() != null ) {
            target.setPluginConfig( source.getPluginConfig() );
        }
        // When the target already has a list, that list is cleared and refilled rather than
        // replaced, so the same List object stays attached to target and anyone holding it sees
        // the new contents. That list must therefore support clear and addAll. Example: target [a,
        // b] and source [c] leave the same list object holding [c].
        if ( target.getExcludeSchema() != null ) {
            List<String> list = source.getExcludeSchema();
            // A null source list leaves the target list as it is, while an empty source list
            // empties it, so null and empty mean different things to callers of merge.
            if ( list != null ) {
                target.getExcludeSchema().clear();
                target.getExcludeSchema().addAll( list );
            }
        }
        else {
            // With no target list, a copy of the source list is attached, so source and target
            // never end up sharing one list object.
            List<String> list = source.getExcludeSchema();
            if ( list != null ) {
                target.setExcludeSchema( new ArrayList<String>( list ) );
            }
        }
        // excludeTable follows the same rules: its contents are replaced in place when present, a
        // copy is attached when missing, and a null source list changes nothing.
        if ( target.getExcludeTable() != null ) {
            List<String> list1 = source.getExcludeTable();
            if ( list1 != null ) {
                target.getExcludeTable().clear();
                target.getExcludeTable().addAll( list1 );
            }
        }
        else {
            List<String> list1 = source.getExcludeTable();
            if ( list1 != null ) {
                target.setExcludeTable( new ArrayList<String>( list1 ) );
            }
        }
        // String settings are copied by reference and only when the source value is non-null, so a
        // patch can change a *File setting but cannot clear it back to null.
        if ( source.getExcludeSchemaFile() != null ) {
            target.setExcludeSchemaFile( source.getExcludeSchemaFile() );
        }
        if ( source.getExcludeTableFile() != null ) {
            target.setExcludeTableFile( source.getExcludeTableFile() );
        }
        // includeSchema uses the same replace-the-contents rule as excludeSchema; for example, a
        // target [x] with source [] ends as the same, now empty, list.
        if ( target.getIncludeSchema() != null ) {
            List<String> list2 = source.getIncludeSchema();
            if ( list2 != null ) {
                target.getIncludeSchema().clear();
                target.getIncludeSchema().addAll( list2 );
            }
        }
        else {
            List<String> list2 = source.getIncludeSchema();
            if ( list2 != null ) {
                target.setIncludeSchema( new ArrayList<String>( list2 ) );
            }
        }
        // includeTable follows the same rule; duplicates in the source list are kept, because
        // addAll and the ArrayList copy do not filter entries.
        if ( target.getIncludeTable() != null ) {
            List<String> list3 = source.getIncludeTable();
            if ( list3 != null ) {
                target.getIncludeTable().clear();
                target.getIncludeTable().addAll( list3 );
            }
        }
        else {
            List<String> list3 = source.getIncludeTable();
            if ( list3 != null ) {
                target.setIncludeTable( new ArrayList<String>( list3 ) );
            }
        }
        if ( source.getIncludeSchemaFile() != null ) {
            target.setIncludeSchemaFile( source.getIncludeSchemaFile() );
        }
        if ( source.getIncludeTableFile() != null ) {
            target.setIncludeTableFile( source.getIncludeTableFile() );
        }
        // For the Boolean options, a null in source means keep the target's setting. A patch can
        // therefore switch an option to true or false but cannot reset it to null.
        if ( source.getIsDataOnly() != null ) {
            target.setIsDataOnly( source.getIsDataOnly() );
        }
        if ( source.getIsDebug() != null ) {
            target.setIsDebug( source.getIsDebug() );
        }
        if ( source.getIsIncremental() != null ) {
            target.setIsIncremental( source.getIsIncremental() );
        }
        if ( source.getIsWithoutGlobals() != null ) {
            target.setIsWithoutGlobals( source.getIsWithoutGlobals() );
        }
        if ( source.getIsLeafPartitionData() != null ) {
            target.setIsLeafPartitionData( source.getIsLeafPartitionData() );
        }
        if ( source.getIsMetadataOnly() != null ) {
            target.setIsMetadataOnly( source.getIsMetadataOnly() );
        }
        if ( source.getIsNoCompression() != null ) {
            target.setIsNoCompression( source.getIsNoCompression() );
        }
        if ( source.getIsNoInherits() != null ) {
            target.setIsNoInherits( source.getIsNoInherits() );
        }
        if ( source.getIsNoHistory() != null ) {
            target.setIsNoHistory( source.getIsNoHistory() );
        }
        if ( source.getIsSingleDataFile() != null ) {
            target.setIsSingleDataFile( source.getIsSingleDataFile() );
        }
        if ( source.getIsWithStats() != null ) {
            target.setIsWithStats( source.getIsWithStats() );
        }
        // Each switch is merged on its own, so the target can end up with combinations that no
        // single source carried, such as isQuiet from an earlier state alongside a new isVerbose.
        if ( source.getIsMultiFormatBackups() != null ) {
            target.setIsMultiFormatBackups( source.getIsMultiFormatBackups() );
        }
        if ( source.getIsQuiet() != null ) {
            target.setIsQuiet( source.getIsQuiet() );
        }
        if ( source.getIsVerbose() != null ) {
            target.setIsVerbose( source.getIsVerbose() );
        }
    }

    /**
     * Builds the grouped settings object from the entity's properties and is shared by toCreateDto
     * and toDto, so both expose the same set of settings. Every scalar is copied, nulls included,
     * and lists get new ArrayLists so the returned DTO can be edited without changing the entity.
     */
    protected BackupConfigParamsDetailsDto logicalBackupConfigEntityToBackupConfigParamsDetailsDto(LogicalBackupConfigEntity logicalBackupConfigEntity) {
        if ( logicalBackupConfigEntity == null ) {
            return null;
        }

        BackupConfigParamsDetailsDto backupConfigParamsDetailsDto = new BackupConfigParamsDetailsDto();

        backupConfigParamsDetailsDto.setCompressionLevel( logicalBackupConfigEntity.getCompressionLevel() );
        // toCompressionTypeDto is not declared in this class and receives the entity's value even
        // when it is null.
        backupConfigParamsDetailsDto.setCompressionType( toCompressionTypeDto( logicalBackupConfigEntity.getCompressionType() ) );
        backupConfigParamsDetailsDto.setCopyQueueSize( logicalBackupConfigEntity.getCopyQueueSize() );
        backupConfigParamsDetailsDto.setJobs( logicalBackupConfigEntity.getJobs() );
        backupConfigParamsDetailsDto.setPluginConfig( logicalBackupConfigEntity.getPluginConfig() );
        // A null entity list skips the setter, so the DTO keeps whatever list it was constructed
        // with; a non-null list, even an empty one, is replaced by a copy.
        List<String> list = logicalBackupConfigEntity.getExcludeSchema();
        if ( list != null ) {
            backupConfigParamsDetailsDto.setExcludeSchema( new ArrayList<String>( list ) );
        }
        List<String> list1 = logicalBackupConfigEntity.getExcludeTable();
        if ( list1 != null ) {
            backupConfigParamsDetailsDto.setExcludeTable( new ArrayList<String>( list1 ) );
        }
        backupConfigParamsDetailsDto.setExcludeSchemaFile( logicalBackupConfigEntity.getExcludeSchemaFile() );
        backupConfigParamsDetailsDto.setExcludeTableFile( logicalBackupConfigEntity.getExcludeTableFile() );
        List<String> list2 = logicalBackupConfigEntity.getIncludeSchema();
        if ( list2 != null ) {
            backupConfigParamsDetailsDto.setIncludeSchema( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = logicalBackupConfigEntity.getIncludeTable();
        if ( list3 != null ) {
            backupConfigParamsDetailsDto.setIncludeTable( new ArrayList<String>( list3 ) );
        }
        backupConfigParamsDetailsDto.setIncludeSchemaFile( logicalBackupConfigEntity.getIncludeSchemaFile() );
        backupConfigParamsDetailsDto.setIncludeTableFile( logicalBackupConfigEntity.getIncludeTableFile() );
        // The Boolean switches are copied as the same Boolean objects, so null stays null in the
        // API view and is not shown as false.
        backupConfigParamsDetailsDto.setIsDataOnly( logicalBackupConfigEntity.getIsDataOnly() );
        backupConfigParamsDetailsDto.setIsDebug( logicalBackupConfigEntity.getIsDebug() );
        backupConfigParamsDetailsDto.setIsIncremental( logicalBackupConfigEntity.getIsIncremental() );
        backupConfigParamsDetailsDto.setIsWithoutGlobals( logicalBackupConfigEntity.getIsWithoutGlobals() );
        backupConfigParamsDetailsDto.setIsLeafPartitionData( logicalBackupConfigEntity.getIsLeafPartitionData() );
        backupConfigParamsDetailsDto.setIsMetadataOnly( logicalBackupConfigEntity.getIsMetadataOnly() );
        backupConfigParamsDetailsDto.setIsNoCompression( logicalBackupConfigEntity.getIsNoCompression() );
        backupConfigParamsDetailsDto.setIsNoInherits( logicalBackupConfigEntity.getIsNoInherits() );
        backupConfigParamsDetailsDto.setIsNoHistory( logicalBackupConfigEntity.getIsNoHistory() );
        backupConfigParamsDetailsDto.setIsSingleDataFile( logicalBackupConfigEntity.getIsSingleDataFile() );
        backupConfigParamsDetailsDto.setIsWithStats( logicalBackupConfigEntity.getIsWithStats() );
        backupConfigParamsDetailsDto.setIsMultiFormatBackups( logicalBackupConfigEntity.getIsMultiFormatBackups() );
        backupConfigParamsDetailsDto.setIsQuiet( logicalBackupConfigEntity.getIsQuiet() );
        backupConfigParamsDetailsDto.setIsVerbose( logicalBackupConfigEntity.getIsVerbose() );

        return backupConfigParamsDetailsDto;
    }

    /**
     * Reads configParams.compressionLevel from a create request for toEntity. Request, settings
     * object and value are checked in turn, and a null at any of the three gives null, so a
     * request without configParams stores a null compressionLevel.
     */
    private Integer inputConfigParamsCompressionLevel(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        // The settings are reached only through configParams, so this check lets a request without
        // a settings object be converted without a NullPointerException.
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        // A value such as 5 comes back as the same Integer and is never unboxed, so a missing
        // value cannot become 0.
        Integer compressionLevel = configParams.getCompressionLevel();
        if ( compressionLevel == null ) {
            return null;
        }
        return compressionLevel;
    }

    /**
     * Supplies the raw CompressionTypeDto that toEntity then passes to toCompressionType. A null
     * result here is still passed on to that conversion.
     */
    private CompressionTypeDto inputConfigParamsCompressionType(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        CompressionTypeDto compressionType = configParams.getCompressionType();
        if ( compressionType == null ) {
            return null;
        }
        return compressionType;
    }

    /**
     * Reader for copyQueueSize. No range check happens here, so values such as 0 or negative
     * numbers reach the entity exactly as sent.
     */
    private Integer inputConfigParamsCopyQueueSize(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer copyQueueSize = configParams.getCopyQueueSize();
        if ( copyQueueSize == null ) {
            return null;
        }
        return copyQueueSize;
    }

    /**
     * Reader for jobs, using the same three-step null chain. A request with jobs set to 0 returns
     * 0, because only null is treated as missing.
     */
    private Integer inputConfigParamsJobs(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer jobs = configParams.getJobs();
        if ( jobs == null ) {
            return null;
        }
        return jobs;
    }

    /**
     * Returns pluginConfig exactly as sent; it is not trimmed or checked here.
     */
    private String inputConfigParamsPluginConfig(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String pluginConfig = configParams.getPluginConfig();
        if ( pluginConfig == null ) {
            return null;
        }
        return pluginConfig;
    }

    /**
     * Returns the request's own list object, not a copy. The copy is made by toEntity, which wraps
     * the result in a new ArrayList before storing it.
     */
    private List<String> inputConfigParamsExcludeSchema(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeSchema = configParams.getExcludeSchema();
        if ( excludeSchema == null ) {
            return null;
        }
        return excludeSchema;
    }

    /**
     * The returned excludeTable list belongs to the request; a null result makes toEntity skip
     * setExcludeTable entirely.
     */
    private List<String> inputConfigParamsExcludeTable(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeTable = configParams.getExcludeTable();
        if ( excludeTable == null ) {
            return null;
        }
        return excludeTable;
    }

    /**
     * String reader whose result goes straight to setExcludeSchemaFile, so a null here does
     * overwrite the entity property, unlike a null list.
     */
    private String inputConfigParamsExcludeSchemaFile(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeSchemaFile = configParams.getExcludeSchemaFile();
        if ( excludeSchemaFile == null ) {
            return null;
        }
        return excludeSchemaFile;
    }

    /**
     * Companion of the schema-file reader; a missing value ends up as null in the entity's
     * excludeTableFile.
     */
    private String inputConfigParamsExcludeTableFile(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeTableFile = configParams.getExcludeTableFile();
        if ( excludeTableFile == null ) {
            return null;
        }
        return excludeTableFile;
    }

    /**
     * List reader for includeSchema. An empty list comes back empty and becomes an empty copy on
     * the entity, which is different from the null case, where the setter is skipped.
     */
    private List<String> inputConfigParamsIncludeSchema(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeSchema = configParams.getIncludeSchema();
        if ( includeSchema == null ) {
            return null;
        }
        return includeSchema;
    }

    /**
     * List reader for includeTable. Order and duplicates are kept, because neither this reader nor
     * the ArrayList copy in toEntity filters entries.
     */
    private List<String> inputConfigParamsIncludeTable(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeTable = configParams.getIncludeTable();
        if ( includeTable == null ) {
            return null;
        }
        return includeTable;
    }

    /**
     * String reader for includeSchemaFile; the value is passed on by reference without a copy.
     */
    private String inputConfigParamsIncludeSchemaFile(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String includeSchemaFile = configParams.getIncludeSchemaFile();
        if ( includeSchemaFile == null ) {
            return null;
        }
        return includeSchemaFile;
    }

    /**
     * String reader for includeTableFile; like the other three-step readers, it gives null when
     * configParams is absent.
     */
    private String inputConfigParamsIncludeTableFile(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String includeTableFile = configParams.getIncludeTableFile();
        if ( includeTableFile == null ) {
            return null;
        }
        return includeTableFile;
    }

    /**
     * First of the Boolean readers. Each returns true, false or null, and no option is checked
     * against another, so a combination such as isDataOnly together with isMetadataOnly reaches
     * the entity exactly as sent.
     */
    private Boolean inputConfigParamsIsDataOnly(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDataOnly = configParams.getIsDataOnly();
        if ( isDataOnly == null ) {
            return null;
        }
        return isDataOnly;
    }

    /**
     * Reader for isDebug; a missing value becomes null on the entity, not false.
     */
    private Boolean inputConfigParamsIsDebug(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDebug = configParams.getIsDebug();
        if ( isDebug == null ) {
            return null;
        }
        return isDebug;
    }

    /**
     * Reader for isIncremental; it is read on its own, with no link to the other switches.
     */
    private Boolean inputConfigParamsIsIncremental(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isIncremental = configParams.getIsIncremental();
        if ( isIncremental == null ) {
            return null;
        }
        return isIncremental;
    }

    /**
     * Reader for isWithoutGlobals; a null request, a null configParams and a missing flag all give
     * the same null.
     */
    private Boolean inputConfigParamsIsWithoutGlobals(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isWithoutGlobals = configParams.getIsWithoutGlobals();
        if ( isWithoutGlobals == null ) {
            return null;
        }
        return isWithoutGlobals;
    }

    /**
     * Reader for isLeafPartitionData; the Boolean is returned unchanged, with no default applied.
     */
    private Boolean inputConfigParamsIsLeafPartitionData(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isLeafPartitionData = configParams.getIsLeafPartitionData();
        if ( isLeafPartitionData == null ) {
            return null;
        }
        return isLeafPartitionData;
    }

    /**
     * Reader for isMetadataOnly; see the isDataOnly reader for why conflicting options are passed
     * through.
     */
    private Boolean inputConfigParamsIsMetadataOnly(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isMetadataOnly = configParams.getIsMetadataOnly();
        if ( isMetadataOnly == null ) {
            return null;
        }
        return isMetadataOnly;
    }

    /**
     * Read independently of compressionType and compressionLevel, so a request can carry
     * isNoCompression true alongside a compression level, and both are stored.
     */
    private Boolean inputConfigParamsIsNoCompression(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoCompression = configParams.getIsNoCompression();
        if ( isNoCompression == null ) {
            return null;
        }
        return isNoCompression;
    }

    /**
     * Reader for isNoInherits; its result goes straight to setIsNoInherits, so null overwrites the
     * entity's value.
     */
    private Boolean inputConfigParamsIsNoInherits(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoInherits = configParams.getIsNoInherits();
        if ( isNoInherits == null ) {
            return null;
        }
        return isNoInherits;
    }

    /**
     * Reader for isNoHistory; it gives null for a missing flag just as it does for a missing
     * settings object, so the entity cannot tell the two cases apart.
     */
    private Boolean inputConfigParamsIsNoHistory(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoHistory = configParams.getIsNoHistory();
        if ( isNoHistory == null ) {
            return null;
        }
        return isNoHistory;
    }

    /**
     * Reader for isSingleDataFile; its value is stored separately from isMultiFormatBackups, and
     * the two are not compared.
     */
    private Boolean inputConfigParamsIsSingleDataFile(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isSingleDataFile = configParams.getIsSingleDataFile();
        if ( isSingleDataFile == null ) {
            return null;
        }
        return isSingleDataFile;
    }

    /**
     * Reader for isWithStats; false is returned as false, and only null counts as missing.
     */
    private Boolean inputConfigParamsIsWithStats(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isWithStats = configParams.getIsWithStats();
        if ( isWithStats == null ) {
            return null;
        }
        return isWithStats;
    }

    /**
     * Reader for isMultiFormatBackups, using the same request, configParams and field chain as the
     * others.
     */
    private Boolean inputConfigParamsIsMultiFormatBackups(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isMultiFormatBackups = configParams.getIsMultiFormatBackups();
        if ( isMultiFormatBackups == null ) {
            return null;
        }
        return isMultiFormatBackups;
    }

    /**
     * Read independently of isVerbose and isDebug, so all three can be true on the same entity.
     */
    private Boolean inputConfigParamsIsQuiet(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isQuiet = configParams.getIsQuiet();
        if ( isQuiet == null ) {
            return null;
        }
        return isQuiet;
    }

    /**
     * Last create-request reader. Like all of them it goes through configParams, so every reader
     * returns null together when that object is missing.
     */
    private Boolean inputConfigParamsIsVerbose(CreateLogicalBackupConfigRequestDto createLogicalBackupConfigRequestDto) {
        if ( createLogicalBackupConfigRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupConfigRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isVerbose = configParams.getIsVerbose();
        if ( isVerbose == null ) {
            return null;
        }
        return isVerbose;
    }

    /**
     * First of the readers for LogicalBackupConfigDetailsDto, used by the second toEntity. They
     * follow the same request, configParams and field chain as the create-request readers, and
     * only the input type differs. The id is not read here; toEntity copies it directly.
     */
    private Integer inputConfigParamsCompressionLevel1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        // A detail DTO whose configParams is null still converts, and every setting read through
        // these readers is then null.
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer compressionLevel = configParams.getCompressionLevel();
        if ( compressionLevel == null ) {
            return null;
        }
        return compressionLevel;
    }

    /**
     * Gives toEntity the DTO compression type for toCompressionType; null is passed on unchanged.
     */
    private CompressionTypeDto inputConfigParamsCompressionType1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        CompressionTypeDto compressionType = configParams.getCompressionType();
        if ( compressionType == null ) {
            return null;
        }
        return compressionType;
    }

    /**
     * copyQueueSize from a detail DTO, returned as an Integer with no range check.
     */
    private Integer inputConfigParamsCopyQueueSize1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer copyQueueSize = configParams.getCopyQueueSize();
        if ( copyQueueSize == null ) {
            return null;
        }
        return copyQueueSize;
    }

    /**
     * jobs from a detail DTO; 0 is kept as 0, and only null means missing.
     */
    private Integer inputConfigParamsJobs1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer jobs = configParams.getJobs();
        if ( jobs == null ) {
            return null;
        }
        return jobs;
    }

    /**
     * pluginConfig from a detail DTO, returned as the same String without changes.
     */
    private String inputConfigParamsPluginConfig1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String pluginConfig = configParams.getPluginConfig();
        if ( pluginConfig == null ) {
            return null;
        }
        return pluginConfig;
    }

    /**
     * Returns the detail DTO's own excludeSchema list; toEntity copies it before storing it, so
     * the DTO and the entity do not share the list.
     */
    private List<String> inputConfigParamsExcludeSchema1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeSchema = configParams.getExcludeSchema();
        if ( excludeSchema == null ) {
            return null;
        }
        return excludeSchema;
    }

    /**
     * excludeTable from a detail DTO; a null result makes toEntity keep the entity's constructed
     * list.
     */
    private List<String> inputConfigParamsExcludeTable1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeTable = configParams.getExcludeTable();
        if ( excludeTable == null ) {
            return null;
        }
        return excludeTable;
    }

    /**
     * excludeSchemaFile from a detail DTO; null here overwrites the entity property.
     */
    private String inputConfigParamsExcludeSchemaFile1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeSchemaFile = configParams.getExcludeSchemaFile();
        if ( excludeSchemaFile == null ) {
            return null;
        }
        return excludeSchemaFile;
    }

    /**
     * excludeTableFile from a detail DTO, passed on by reference.
     */
    private String inputConfigParamsExcludeTableFile1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeTableFile = configParams.getExcludeTableFile();
        if ( excludeTableFile == null ) {
            return null;
        }
        return excludeTableFile;
    }

    /**
     * includeSchema from a detail DTO; an empty list and a null list lead to different entity
     * outcomes, as in the create path.
     */
    private List<String> inputConfigParamsIncludeSchema1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeSchema = configParams.getIncludeSchema();
        if ( includeSchema == null ) {
            return null;
        }
        return includeSchema;
    }

    /**
     * includeTable from a detail DTO, with order and duplicates kept.
     */
    private List<String> inputConfigParamsIncludeTable1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeTable = configParams.getIncludeTable();
        if ( includeTable == null ) {
            return null;
        }
        return includeTable;
    }

    /**
     * includeSchemaFile from a detail DTO, using the same three-step null chain.
     */
    private String inputConfigParamsIncludeSchemaFile1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String includeSchemaFile = configParams.getIncludeSchemaFile();
        if ( includeSchemaFile == null ) {
            return null;
        }
        return includeSchemaFile;
    }

    /**
     * includeTableFile from a detail DTO; it gives null when configParams is absent.
     */
    private String inputConfigParamsIncludeTableFile1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String includeTableFile = configParams.getIncludeTableFile();
        if ( includeTableFile == null ) {
            return null;
        }
        return includeTableFile;
    }

    /**
     * isDataOnly from a detail DTO, keeping all three Boolean states.
     */
    private Boolean inputConfigParamsIsDataOnly1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDataOnly = configParams.getIsDataOnly();
        if ( isDataOnly == null ) {
            return null;
        }
        return isDataOnly;
    }

    /**
     * isDebug from a detail DTO; null stays null on the entity.
     */
    private Boolean inputConfigParamsIsDebug1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDebug = configParams.getIsDebug();
        if ( isDebug == null ) {
            return null;
        }
        return isDebug;
    }

    /**
     * isIncremental from a detail DTO, read independently of the other switches.
     */
    private Boolean inputConfigParamsIsIncremental1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isIncremental = configParams.getIsIncremental();
        if ( isIncremental == null ) {
            return null;
        }
        return isIncremental;
    }

    /**
     * isWithoutGlobals from a detail DTO; a missing settings object and a missing flag both give
     * null.
     */
    private Boolean inputConfigParamsIsWithoutGlobals1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isWithoutGlobals = configParams.getIsWithoutGlobals();
        if ( isWithoutGlobals == null ) {
            return null;
        }
        return isWithoutGlobals;
    }

    /**
     * isLeafPartitionData from a detail DTO, with no default applied.
     */
    private Boolean inputConfigParamsIsLeafPartitionData1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isLeafPartitionData = configParams.getIsLeafPartitionData();
        if ( isLeafPartitionData == null ) {
            return null;
        }
        return isLeafPartitionData;
    }

    /**
     * isMetadataOnly from a detail DTO; it is not checked against isDataOnly.
     */
    private Boolean inputConfigParamsIsMetadataOnly1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isMetadataOnly = configParams.getIsMetadataOnly();
        if ( isMetadataOnly == null ) {
            return null;
        }
        return isMetadataOnly;
    }

    /**
     * isNoCompression from a detail DTO; it is stored alongside any compression type and level
     * without comparison.
     */
    private Boolean inputConfigParamsIsNoCompression1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoCompression = configParams.getIsNoCompression();
        if ( isNoCompression == null ) {
            return null;
        }
        return isNoCompression;
    }

    /**
     * isNoInherits from a detail DTO; null overwrites the entity's value.
     */
    private Boolean inputConfigParamsIsNoInherits1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoInherits = configParams.getIsNoInherits();
        if ( isNoInherits == null ) {
            return null;
        }
        return isNoInherits;
    }

    /**
     * isNoHistory from a detail DTO, using the same null chain as the other readers.
     */
    private Boolean inputConfigParamsIsNoHistory1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoHistory = configParams.getIsNoHistory();
        if ( isNoHistory == null ) {
            return null;
        }
        return isNoHistory;
    }

    /**
     * isSingleDataFile from a detail DTO; it is not compared with isMultiFormatBackups.
     */
    private Boolean inputConfigParamsIsSingleDataFile1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isSingleDataFile = configParams.getIsSingleDataFile();
        if ( isSingleDataFile == null ) {
            return null;
        }
        return isSingleDataFile;
    }

    /**
     * isWithStats from a detail DTO; false is kept as false.
     */
    private Boolean inputConfigParamsIsWithStats1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isWithStats = configParams.getIsWithStats();
        if ( isWithStats == null ) {
            return null;
        }
        return isWithStats;
    }

    /**
     * isMultiFormatBackups from a detail DTO, returned unchanged.
     */
    private Boolean inputConfigParamsIsMultiFormatBackups1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isMultiFormatBackups = configParams.getIsMultiFormatBackups();
        if ( isMultiFormatBackups == null ) {
            return null;
        }
        return isMultiFormatBackups;
    }

    /**
     * isQuiet from a detail DTO; it can be true together with isVerbose.
     */
    private Boolean inputConfigParamsIsQuiet1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isQuiet = configParams.getIsQuiet();
        if ( isQuiet == null ) {
            return null;
        }
        return isQuiet;
    }

    /**
     * Last detail-DTO reader. When configParams is missing it returns null along with all the
     * others, so toEntity then stores only the id and, if present, repoConfigId.
     */
    private Boolean inputConfigParamsIsVerbose1(LogicalBackupConfigDetailsDto logicalBackupConfigDetailsDto) {
        if ( logicalBackupConfigDetailsDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = logicalBackupConfigDetailsDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isVerbose = configParams.getIsVerbose();
        if ( isVerbose == null ) {
            return null;
        }
        return isVerbose;
    }
}
