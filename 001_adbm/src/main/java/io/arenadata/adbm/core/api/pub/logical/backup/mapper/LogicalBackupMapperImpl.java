/*
 * Converts logical backup records between the API's request and response DTOs and the persistence
 * entities, in both directions. toEntity flattens a create request into an entity, reading each
 * option from the nested config params block through its own private helper. Each helper yields
 * null as soon as the request, the block or the field is missing. toDto goes the other way: it
 * turns timestamps into epoch milliseconds, builds the nested config params block with the
 * full-entity toConfigDetailsDto overload, and translates status and type through two switch
 * helpers that reject unlisted constants. A second toConfigDetailsDto overload builds the same
 * block from the short entity but carries only the common options.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupStatusDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupTypeDto;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupType;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

@Component
public class LogicalBackupMapperImpl implements LogicalBackupMapper {

    /**
     * Builds a new entity from a create request. Options the request leaves out end up null on the
     * entity, except quiet, verbose, the four lists and configId, whose setters are skipped on
     * null so the entity keeps its own initial value. Id, name, status, cluster, times and version
     * are not set here.
     */
    @Override
    public LogicalBackupEntity toEntity(CreateLogicalBackupRequestDto input) {
        // A null request gives a null entity rather than an exception, so callers that persist the
        // result need to handle null.
        if ( input == null ) {
            return null;
        }

        LogicalBackupEntity logicalBackupEntity = new LogicalBackupEntity();

        // The backup type is derived from the whole config params object by getBackupType. The
        // object is passed as read, with no null check here, so a request without a config params
        // block still reaches getBackupType, with null.
        logicalBackupEntity.setType( getBackupType( input.getConfigParams() ) );
        // Quiet and verbose are written only when the request carries a value. With no config
        // params block, or with a null flag, the setter is skipped and the entity's own initial
        // value for the flag stands.
        Boolean isQuiet = configParamIsQuiet( input );
        if ( isQuiet != null ) {
            logicalBackupEntity.setQuiet( isQuiet );
        }
        Boolean isVerbose = configParamIsVerbose( input );
        if ( isVerbose != null ) {
            logicalBackupEntity.setVerbose( isVerbose );
        }
        // The request's backupDir is stored as the entity's repoPath, and toDto maps it back to
        // backupDir, so the two names hold one value.
        logicalBackupEntity.setRepoPath( input.getBackupDir() );
        logicalBackupEntity.setCompressionLevel( configParamCompressionLevel( input ) );
        // The compression type is read as the API enum and converted by toCompressionType. The
        // read helper returns null when the block or the field is absent, and toCompressionType
        // then receives that null.
        logicalBackupEntity.setCompressionType( toCompressionType( configParamCompressionType( input ) ) );
        // Numeric options such as queue size, jobs and compression level are copied as received,
        // null included; this mapper applies no bounds to them.
        logicalBackupEntity.setCopyQueueSize( configParamCopyQueueSize( input ) );
        logicalBackupEntity.setJobs( configParamJobs( input ) );
        logicalBackupEntity.setPluginConfig( configParamPluginConfig( input ) );
        // Each list option is copied into a new ArrayList, so later changes to the request's list
        // do not show up in the entity, and a null list skips the setter. For example,
        // excludeSchema ["a","b"] yields an entity list with equal contents but a distinct object.
        // The excludeSchema and excludeSchemaList locals hold one reference under two names.
        List<String> excludeSchema = configParamExcludeSchema( input );
        List<String> excludeSchemaList = excludeSchema;
        if ( excludeSchemaList != null ) {
            logicalBackupEntity.setExcludeSchema( new ArrayList<String>( excludeSchemaList ) );
        }
        List<String> excludeTable = configParamExcludeTable( input );
        List<String> excludeTableList = excludeTable;
        if ( excludeTableList != null ) {
            logicalBackupEntity.setExcludeTable( new ArrayList<String>( excludeTableList ) );
        }
        // File-path options for the include and exclude filters are plain strings copied
        // unconditionally, so a missing value sets null on the entity.
        logicalBackupEntity.setExcludeSchemaFile( configParamExcludeSchemaFile( input ) );
        logicalBackupEntity.setExcludeTableFile( configParamExcludeTableFile( input ) );
        List<String> includeSchema = configParamIncludeSchema( input );
        List<String> includeSchemaList = includeSchema;
        if ( includeSchemaList != null ) {
            logicalBackupEntity.setIncludeSchema( new ArrayList<String>( includeSchemaList ) );
        }
        List<String> includeTable = configParamIncludeTable( input );
        List<String> includeTableList = includeTable;
        if ( includeTableList != null ) {
            logicalBackupEntity.setIncludeTable( new ArrayList<String>( includeTableList ) );
        }
        logicalBackupEntity.setIncludeSchemaFile( configParamIncludeSchemaFile( input ) );
        logicalBackupEntity.setIncludeTableFile( configParamIncludeTableFile( input ) );
        // Unlike quiet and verbose, the remaining boolean flags are set even when null, so an
        // absent flag writes null into the entity rather than leaving a default. For example, a
        // request whose block omits isDebug leads to setIsDebug(null).
        logicalBackupEntity.setIsDataOnly( configParamIsDataOnly( input ) );
        logicalBackupEntity.setIsDebug( configParamIsDebug( input ) );
        logicalBackupEntity.setIsIncremental( configParamIsIncremental( input ) );
        logicalBackupEntity.setIsWithoutGlobals( configParamIsWithoutGlobals( input ) );
        logicalBackupEntity.setIsLeafPartitionData( configParamIsLeafPartitionData( input ) );
        logicalBackupEntity.setIsMetadataOnly( configParamIsMetadataOnly( input ) );
        logicalBackupEntity.setIsNoCompression( configParamIsNoCompression( input ) );
        logicalBackupEntity.setIsNoInherits( configParamIsNoInherits( input ) );
        logicalBackupEntity.setIsNoHistory( configParamIsNoHistory( input ) );
        logicalBackupEntity.setIsSingleDataFile( configParamIsSingleDataFile( input ) );
        logicalBackupEntity.setIsWithStats( configParamIsWithStats( input ) );
        logicalBackupEntity.setIsMultiFormatBackups( configParamIsMultiFormatBackups( input ) );
        // configId is read directly from the request, not from the config params block, and is set
        // only when present.
        if ( input.getConfigId() != null ) {
            logicalBackupEntity.setConfigId( input.getConfigId() );
        }
        // The target database name is copied as given, null included.
        logicalBackupEntity.setDatabase( input.getDatabase() );

        return logicalBackupEntity;
    }

    /**
     * Builds the config params block from the short entity. It fills only quiet, verbose,
     * compression, queue size, jobs, plugin config and the include and exclude lists and files.
     * The data-only, debug, incremental and other flag fields of the DTO are not set here, so they
     * keep the DTO's initial values.
     */
    @Override
    public BackupConfigParamsDetailsDto toConfigDetailsDto(LogicalBackupShortEntity input) {
        if ( input == null ) {
            return null;
        }

        BackupConfigParamsDetailsDto backupConfigParamsDetailsDto = new BackupConfigParamsDetailsDto();

        // Quiet and verbose are read through isQuiet and isVerbose and written through setIsQuiet
        // and setIsVerbose, the reverse naming of the entity side used in toEntity.
        backupConfigParamsDetailsDto.setIsQuiet( input.isQuiet() );
        backupConfigParamsDetailsDto.setIsVerbose( input.isVerbose() );
        backupConfigParamsDetailsDto.setCompressionLevel( input.getCompressionLevel() );
        backupConfigParamsDetailsDto.setCompressionType( toCompressionTypeDto( input.getCompressionType() ) );
        backupConfigParamsDetailsDto.setCopyQueueSize( input.getCopyQueueSize() );
        backupConfigParamsDetailsDto.setJobs( input.getJobs() );
        backupConfigParamsDetailsDto.setPluginConfig( input.getPluginConfig() );
        // Lists are copied into new ArrayLists so the returned DTO does not share lists with the
        // entity; a null list leaves the DTO field unset.
        List<String> excludeSchemaList = input.getExcludeSchema();
        if ( excludeSchemaList != null ) {
            backupConfigParamsDetailsDto.setExcludeSchema( new ArrayList<String>( excludeSchemaList ) );
        }
        List<String> excludeTableList = input.getExcludeTable();
        if ( excludeTableList != null ) {
            backupConfigParamsDetailsDto.setExcludeTable( new ArrayList<String>( excludeTableList ) );
        }
        backupConfigParamsDetailsDto.setExcludeSchemaFile( input.getExcludeSchemaFile() );
        backupConfigParamsDetailsDto.setExcludeTableFile( input.getExcludeTableFile() );
        List<String> includeSchemaList = input.getIncludeSchema();
        if ( includeSchemaList != null ) {
            backupConfigParamsDetailsDto.setIncludeSchema( new ArrayList<String>( includeSchemaList ) );
        }
        List<String> includeTableList = input.getIncludeTable();
        if ( includeTableList != null ) {
            backupConfigParamsDetailsDto.setIncludeTable( new ArrayList<String>( includeTableList ) );
        }
        // These file-path filters are plain strings copied with no check, so null stays null.
        backupConfigParamsDetailsDto.setIncludeSchemaFile( input.getIncludeSchemaFile() );
        backupConfigParamsDetailsDto.setIncludeTableFile( input.getIncludeTableFile() );

        return backupConfigParamsDetailsDto;
    }

    /**
     * Builds the full response DTO for one stored backup; a null entity yields null.
     */
    @Override
    public LogicalBackupDetailsDto toDto(LogicalBackupEntity input) {
        if ( input == null ) {
            return null;
        }

        LogicalBackupDetailsDto logicalBackupDetailsDto = new LogicalBackupDetailsDto();

        // Both timestamps pass through DateTimeUtils.toEpochMilli, so the DTO carries epoch
        // milliseconds as the API form of the entity's times.
        logicalBackupDetailsDto.setStartTime( DateTimeUtils.toEpochMilli( input.getStartTime() ) );
        logicalBackupDetailsDto.setUpdateTime( DateTimeUtils.toEpochMilli( input.getUpdateTime() ) );
        logicalBackupDetailsDto.setBackupDir( input.getRepoPath() );
        // Because input has static type LogicalBackupEntity, Java resolves this call to the
        // full-entity overload, so the nested block includes every flag; the short-entity overload
        // would leave the extra flags unset.
        logicalBackupDetailsDto.setConfigParams( toConfigDetailsDto( input ) );
        // Id, name, configId, clusterId, version and database are copied as they are, with no
        // conversion.
        logicalBackupDetailsDto.setId( input.getId() );
        logicalBackupDetailsDto.setName( input.getName() );
        logicalBackupDetailsDto.setConfigId( input.getConfigId() );
        logicalBackupDetailsDto.setClusterId( input.getClusterId() );
        // Status and type go through the switch helpers below. A null status or type gives null in
        // the DTO, while a constant those switches do not list makes toDto throw
        // IllegalArgumentException.
        logicalBackupDetailsDto.setStatus( logicalBackupStatusToLogicalBackupStatusDto( input.getStatus() ) );
        logicalBackupDetailsDto.setType( logicalBackupTypeToLogicalBackupTypeDto( input.getType() ) );
        logicalBackupDetailsDto.setVersion( input.getVersion() );
        logicalBackupDetailsDto.setDatabase( input.getDatabase() );

        return logicalBackupDetailsDto;
    }

    /**
     * Full-entity form of the config params mapping. It copies everything the short-entity
     * overload copies, plus the twelve boolean flags, each passed through even when null.
     */
    @Override
    public BackupConfigParamsDetailsDto toConfigDetailsDto(LogicalBackupEntity input) {
        if ( input == null ) {
            return null;
        }

        BackupConfigParamsDetailsDto backupConfigParamsDetailsDto = new BackupConfigParamsDetailsDto();

        // Quiet and verbose come from isQuiet and isVerbose, as in the short-entity overload, so
        // both overloads report the same values for these two options.
        backupConfigParamsDetailsDto.setIsQuiet( input.isQuiet() );
        backupConfigParamsDetailsDto.setIsVerbose( input.isVerbose() );
        backupConfigParamsDetailsDto.setCompressionLevel( input.getCompressionLevel() );
        // Compression type runs through toCompressionTypeDto, the reverse direction of the
        // toCompressionType call used by toEntity.
        backupConfigParamsDetailsDto.setCompressionType( toCompressionTypeDto( input.getCompressionType() ) );
        backupConfigParamsDetailsDto.setCopyQueueSize( input.getCopyQueueSize() );
        backupConfigParamsDetailsDto.setJobs( input.getJobs() );
        backupConfigParamsDetailsDto.setPluginConfig( input.getPluginConfig() );
        List<String> excludeSchemaList = input.getExcludeSchema();
        if ( excludeSchemaList != null ) {
            backupConfigParamsDetailsDto.setExcludeSchema( new ArrayList<String>( excludeSchemaList ) );
        }
        List<String> excludeTableList = input.getExcludeTable();
        if ( excludeTableList != null ) {
            backupConfigParamsDetailsDto.setExcludeTable( new ArrayList<String>( excludeTableList ) );
        }
        backupConfigParamsDetailsDto.setExcludeSchemaFile( input.getExcludeSchemaFile() );
        backupConfigParamsDetailsDto.setExcludeTableFile( input.getExcludeTableFile() );
        List<String> includeSchemaList = input.getIncludeSchema();
        if ( includeSchemaList != null ) {
            backupConfigParamsDetailsDto.setIncludeSchema( new ArrayList<String>( includeSchemaList ) );
        }
        List<String> includeTableList = input.getIncludeTable();
        if ( includeTableList != null ) {
            backupConfigParamsDetailsDto.setIncludeTable( new ArrayList<String>( includeTableList ) );
        }
        backupConfigParamsDetailsDto.setIncludeSchemaFile( input.getIncludeSchemaFile() );
        backupConfigParamsDetailsDto.setIncludeTableFile( input.getIncludeTableFile() );
        // The flags are read through the getIs accessors and passed straight through, so a null
        // stored by toEntity for an absent flag comes back as null in the DTO.
        backupConfigParamsDetailsDto.setIsDataOnly( input.getIsDataOnly() );
        backupConfigParamsDetailsDto.setIsDebug( input.getIsDebug() );
        backupConfigParamsDetailsDto.setIsIncremental( input.getIsIncremental() );
        backupConfigParamsDetailsDto.setIsWithoutGlobals( input.getIsWithoutGlobals() );
        backupConfigParamsDetailsDto.setIsLeafPartitionData( input.getIsLeafPartitionData() );
        backupConfigParamsDetailsDto.setIsMetadataOnly( input.getIsMetadataOnly() );
        backupConfigParamsDetailsDto.setIsNoCompression( input.getIsNoCompression() );
        backupConfigParamsDetailsDto.setIsNoInherits( input.getIsNoInherits() );
        backupConfigParamsDetailsDto.setIsNoHistory( input.getIsNoHistory() );
        backupConfigParamsDetailsDto.setIsSingleDataFile( input.getIsSingleDataFile() );
        backupConfigParamsDetailsDto.setIsWithStats( input.getIsWithStats() );
        backupConfigParamsDetailsDto.setIsMultiFormatBackups( input.getIsMultiFormatBackups() );

        return backupConfigParamsDetailsDto;
    }

    /**
     * Each configParam helper walks from the request to its config params block and then to one
     * field, returning null at the first missing link. The request check is repeated in each
     * helper, so any of them can be called without an outer check. For example, a request whose
     * configParams is null makes every helper return null, and toEntity then writes null for every
     * option it sets unconditionally.
     */
    private Boolean configParamIsQuiet(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        // The final null test returns the same value either way; a present true or false is
        // returned as is.
        Boolean isQuiet = configParams.getIsQuiet();
        if ( isQuiet == null ) {
            return null;
        }
        return isQuiet;
    }

    private Boolean configParamIsVerbose(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * The compression level comes back as the request sent it; a null here leads toEntity to call
     * setCompressionLevel(null).
     */
    private Integer configParamCompressionLevel(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * Returns the API enum untouched; conversion to the entity enum happens in toEntity through
     * toCompressionType.
     */
    private CompressionTypeDto configParamCompressionType(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        CompressionTypeDto compressionType = configParams.getCompressionType();
        if ( compressionType == null ) {
            return null;
        }
        return compressionType;
    }

    private Integer configParamCopyQueueSize(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * Jobs uses the same walk, so a null request, block or value all give null.
     */
    private Integer configParamJobs(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Integer jobs = configParams.getJobs();
        if ( jobs == null ) {
            return null;
        }
        return jobs;
    }

    private String configParamPluginConfig(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * List helpers return the request's own list instance; the entity avoids sharing it only
     * because toEntity wraps the result in a new ArrayList.
     */
    private List<String> configParamExcludeSchema(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeSchema = configParams.getExcludeSchema();
        if ( excludeSchema == null ) {
            return null;
        }
        return excludeSchema;
    }

    private List<String> configParamExcludeTable(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> excludeTable = configParams.getExcludeTable();
        if ( excludeTable == null ) {
            return null;
        }
        return excludeTable;
    }

    private String configParamExcludeSchemaFile(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeSchemaFile = configParams.getExcludeSchemaFile();
        if ( excludeSchemaFile == null ) {
            return null;
        }
        return excludeSchemaFile;
    }

    private String configParamExcludeTableFile(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String excludeTableFile = configParams.getExcludeTableFile();
        if ( excludeTableFile == null ) {
            return null;
        }
        return excludeTableFile;
    }

    private List<String> configParamIncludeSchema(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeSchema = configParams.getIncludeSchema();
        if ( includeSchema == null ) {
            return null;
        }
        return includeSchema;
    }

    private List<String> configParamIncludeTable(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        List<String> includeTable = configParams.getIncludeTable();
        if ( includeTable == null ) {
            return null;
        }
        return includeTable;
    }

    private String configParamIncludeSchemaFile(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        String includeSchemaFile = configParams.getIncludeSchemaFile();
        if ( includeSchemaFile == null ) {
            return null;
        }
        return includeSchemaFile;
    }

    private String configParamIncludeTableFile(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * Same walk for the flags that toEntity sets unconditionally; a null returned here becomes a
     * null setter argument there.
     */
    private Boolean configParamIsDataOnly(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDataOnly = configParams.getIsDataOnly();
        if ( isDataOnly == null ) {
            return null;
        }
        return isDataOnly;
    }

    private Boolean configParamIsDebug(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isDebug = configParams.getIsDebug();
        if ( isDebug == null ) {
            return null;
        }
        return isDebug;
    }

    private Boolean configParamIsIncremental(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isIncremental = configParams.getIsIncremental();
        if ( isIncremental == null ) {
            return null;
        }
        return isIncremental;
    }

    private Boolean configParamIsWithoutGlobals(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isWithoutGlobals = configParams.getIsWithoutGlobals();
        if ( isWithoutGlobals == null ) {
            return null;
        }
        return isWithoutGlobals;
    }

    private Boolean configParamIsLeafPartitionData(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isLeafPartitionData = configParams.getIsLeafPartitionData();
        if ( isLeafPartitionData == null ) {
            return null;
        }
        return isLeafPartitionData;
    }

    private Boolean configParamIsMetadataOnly(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isMetadataOnly = configParams.getIsMetadataOnly();
        if ( isMetadataOnly == null ) {
            return null;
        }
        return isMetadataOnly;
    }

    private Boolean configParamIsNoCompression(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoCompression = configParams.getIsNoCompression();
        if ( isNoCompression == null ) {
            return null;
        }
        return isNoCompression;
    }

    private Boolean configParamIsNoInherits(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoInherits = configParams.getIsNoInherits();
        if ( isNoInherits == null ) {
            return null;
        }
        return isNoInherits;
    }

    private Boolean configParamIsNoHistory(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isNoHistory = configParams.getIsNoHistory();
        if ( isNoHistory == null ) {
            return null;
        }
        return isNoHistory;
    }

    private Boolean configParamIsSingleDataFile(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
        if ( configParams == null ) {
            return null;
        }
        Boolean isSingleDataFile = configParams.getIsSingleDataFile();
        if ( isSingleDataFile == null ) {
            return null;
        }
        return isSingleDataFile;
    }

    private Boolean configParamIsWithStats(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * Last of the flag helpers; it follows the same walk for the multi-format option.
     */
    private Boolean configParamIsMultiFormatBackups(CreateLogicalBackupRequestDto createLogicalBackupRequestDto) {
        if ( createLogicalBackupRequestDto == null ) {
            return null;
        }
        BackupConfigParamsDetailsDto configParams = createLogicalBackupRequestDto.getConfigParams();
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
     * Maps the storage status enum to the API status enum, case by case; null maps to null. It is
     * protected, so a subclass can replace the mapping.
     */
    protected LogicalBackupStatusDto logicalBackupStatusToLogicalBackupStatusDto(LogicalBackupStatus logicalBackupStatus) {
        if ( logicalBackupStatus == null ) {
            return null;
        }

        LogicalBackupStatusDto logicalBackupStatusDto;

        // Each listed constant maps to the API constant of the same name, for example RUNNING to
        // LogicalBackupStatusDto.RUNNING. A constant added to LogicalBackupStatus without a case
        // here falls to the default.
        switch ( logicalBackupStatus ) {
            case INIT: logicalBackupStatusDto = LogicalBackupStatusDto.INIT;
            break;
            case RUNNING: logicalBackupStatusDto = LogicalBackupStatusDto.RUNNING;
            break;
            case FAILED: logicalBackupStatusDto = LogicalBackupStatusDto.FAILED;
            break;
            case DONE: logicalBackupStatusDto = LogicalBackupStatusDto.DONE;
            break;
            // Unlisted constants throw IllegalArgumentException naming the constant, and the
            // exception propagates out of toDto.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + logicalBackupStatus );
        }

        return logicalBackupStatusDto;
    }

    /**
     * Maps the storage backup type to the API type; null gives null.
     */
    protected LogicalBackupTypeDto logicalBackupTypeToLogicalBackupTypeDto(LogicalBackupType logicalBackupType) {
        if ( logicalBackupType == null ) {
            return null;
        }

        LogicalBackupTypeDto logicalBackupTypeDto;

        // INCR and FULL are the only listed cases; for example, FULL becomes
        // LogicalBackupTypeDto.FULL.
        switch ( logicalBackupType ) {
            case INCR: logicalBackupTypeDto = LogicalBackupTypeDto.INCR;
            break;
            case FULL: logicalBackupTypeDto = LogicalBackupTypeDto.FULL;
            break;
            // Any other LogicalBackupType constant throws IllegalArgumentException, which fails
            // the whole toDto call.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + logicalBackupType );
        }

        return logicalBackupTypeDto;
    }
}
