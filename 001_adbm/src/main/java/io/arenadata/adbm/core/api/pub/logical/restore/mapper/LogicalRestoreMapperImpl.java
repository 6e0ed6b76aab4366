/*
 * Converts logical-restore settings between three shapes: a stored logical backup configuration
 * entity into a restore-parameters DTO, a create-restore request into a restore entity, and one
 * parameters DTO laid over another. The request path reads each value through a private helper
 * that walks from the request to its nested params object and yields null at the first missing
 * link, so a request without params still produces an entity. List-valued filters are copied into
 * fresh ArrayLists rather than passed through, so the result does not hold the caller's list
 * object. The class keeps no fields, so the three public methods share no state and can be called
 * in any order.
 */
package io.arenadata.adbm.core.api.pub.logical.restore.mapper;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

import java.util.ArrayList;
import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Registered as a Spring component so the mapper can be injected wherever the LogicalRestoreMapper
 * interface is required; with no fields, one instance can serve concurrent callers.
 */
@Component
public class LogicalRestoreMapperImpl implements LogicalRestoreMapper
{

    /**
     * Builds restore parameters from a backup configuration. Only the fields the configuration
     * entity exposes are copied: redirect schema and database, create-db, truncate-table,
     * resize-cluster, on-error-continue, with-globals and run-analyze are never set here, so they
     * keep whatever the new DTO starts with.
     */
    @Override
    public LogicalRestoreParamsDto toDto( LogicalBackupConfigEntity input )
    {
        // A null configuration gives a null DTO rather than an empty one, so callers must check
        // the result before using it.
        if ( input == null )
        {
            return null;
        }

        LogicalRestoreParamsDto logicalRestoreParamsDto = new LogicalRestoreParamsDto();

        // Scalar values are copied as they are, nulls included, so a configuration with no queue
        // size or job count yields a DTO with those fields null as well.
        logicalRestoreParamsDto.setCopyQueueSize( input.getCopyQueueSize() );
        logicalRestoreParamsDto.setJobs( input.getJobs() );
        logicalRestoreParamsDto.setPluginConfig( input.getPluginConfig() );
        // Each filter list is copied into a new ArrayList, so later edits to the DTO's list do not
        // reach the entity's list, and the reverse. A null list is skipped, leaving the DTO's
        // field at its initial value; an empty list is copied as a new empty list.
        List<String> list = input.getExcludeSchema();
        if ( list != null )
        {
            logicalRestoreParamsDto.setExcludeSchema( new ArrayList<String>( list ) );
        }
        List<String> list1 = input.getExcludeTable();
        if ( list1 != null )
        {
            logicalRestoreParamsDto.setExcludeTable( new ArrayList<String>( list1 ) );
        }
        // File-based filters are plain strings and are passed through unchanged, null included,
        // unlike the list filters above.
        logicalRestoreParamsDto.setExcludeSchemaFile( input.getExcludeSchemaFile() );
        logicalRestoreParamsDto.setExcludeTableFile( input.getExcludeTableFile() );
        List<String> list2 = input.getIncludeSchema();
        if ( list2 != null )
        {
            logicalRestoreParamsDto.setIncludeSchema( new ArrayList<String>( list2 ) );
        }
        List<String> list3 = input.getIncludeTable();
        if ( list3 != null )
        {
            logicalRestoreParamsDto.setIncludeTable( new ArrayList<String>( list3 ) );
        }
        logicalRestoreParamsDto.setIncludeSchemaFile( input.getIncludeSchemaFile() );
        logicalRestoreParamsDto.setIncludeTableFile( input.getIncludeTableFile() );
        // The flags copied here are the six that both the configuration entity and the DTO carry;
        // the other flags exist only on the request side.
        logicalRestoreParamsDto.setIsDataOnly( input.getIsDataOnly() );
        logicalRestoreParamsDto.setIsMetadataOnly( input.getIsMetadataOnly() );
        logicalRestoreParamsDto.setIsIncremental( input.getIsIncremental() );
        logicalRestoreParamsDto.setIsWithStats( input.getIsWithStats() );
        logicalRestoreParamsDto.setIsQuiet( input.getIsQuiet() );
        logicalRestoreParamsDto.setIsVerbose( input.getIsVerbose() );

        // The returned DTO is newly built on each call; apart from the strings and boxed values it
        // shares nothing with the entity.
        return logicalRestoreParamsDto;
    }

    /**
     * Builds a restore entity from a create request, taking every setting from the request's
     * nested params object. Each read goes through a helper, so a null params object turns every
     * setting into null instead of throwing.
     */
    @Override
    public LogicalRestoreEntity toEntity( CreateLogicalRestoreRequestDto input )
    {
        // A null request yields a null entity; the helpers also check for a null request, but that
        // check never fires when called from here.
        if ( input == null )
        {
            return null;
        }

        // The entity is created with its defaults, and only the setters below change it.
        LogicalRestoreEntity logicalRestoreEntity = new LogicalRestoreEntity();

        // Quiet and verbose are the only settings written behind a null check, so when the request
        // leaves them out the entity keeps its own initial quiet and verbose values. For example,
        // params with isQuiet null and isVerbose true call setVerbose(true) only.
        Boolean isQuiet = inputParamsIsQuiet( input );
        if ( isQuiet != null )
        {
            logicalRestoreEntity.setQuiet( isQuiet );
        }
        Boolean isVerbose = inputParamsIsVerbose( input );
        if ( isVerbose != null )
        {
            logicalRestoreEntity.setVerbose( isVerbose );
        }
        // From here on every setting is written even when the helper returns null, so a missing
        // value in the request overwrites any entity default with null.
        logicalRestoreEntity.setCopyQueueSize( inputParamsCopyQueueSize( input ) );
        logicalRestoreEntity.setJobs( inputParamsJobs( input ) );
        logicalRestoreEntity.setPluginConfig( inputParamsPluginConfig( input ) );
        // Redirect schema and database come only from the request; toDto has no source for them in
        // the backup configuration.
        logicalRestoreEntity.setRedirectSchema( inputParamsRedirectSchema( input ) );
        logicalRestoreEntity.setRedirectDb( inputParamsRedirectDb( input ) );
        // The helper returns the request's own list object; wrapping it in a new ArrayList below
        // keeps the entity from sharing it with the request DTO.
        List<String> list = inputParamsExcludeSchema( input );
        List<String> excludeSchemaList = list;
        if ( excludeSchemaList != null )
        {
            logicalRestoreEntity.setExcludeSchema( new ArrayList<String>( excludeSchemaList ) );
        }
        // Same copy-or-skip rule as the schema exclusions: a null list leaves the entity field
        // untouched, while an empty list becomes a new empty list.
        List<String> list1 = inputParamsExcludeTable( input );
        List<String> excludeTableList = list1;
        if ( excludeTableList != null )
        {
            logicalRestoreEntity.setExcludeTable( new ArrayList<String>( excludeTableList ) );
        }
        logicalRestoreEntity.setExcludeSchemaFile( inputParamsExcludeSchemaFile( input ) );
        logicalRestoreEntity.setExcludeTableFile( inputParamsExcludeTableFile( input ) );
        // Include lists follow the same rule as the exclude lists above, so an empty include list
        // is stored as empty rather than left unset.
        List<String> list2 = inputParamsIncludeSchema( input );
        List<String> includeSchemaList = list2;
        if ( includeSchemaList != null )
        {
            logicalRestoreEntity.setIncludeSchema( new ArrayList<String>( includeSchemaList ) );
        }
        List<String> list3 = inputParamsIncludeTable( input );
        List<String> includeTableList = list3;
        if ( includeTableList != null )
        {
            logicalRestoreEntity.setIncludeTable( new ArrayList<String>( includeTableList ) );
        }
        logicalRestoreEntity.setIncludeSchemaFile( inputParamsIncludeSchemaFile( input ) );
        logicalRestoreEntity.setIncludeTableFile( inputParamsIncludeTableFile( input ) );
        // The boolean flags below are copied as boxed values, so null, true and false all pass
        // through unchanged to the entity.
        logicalRestoreEntity.setIsDataOnly( inputParamsIsDataOnly( input ) );
        logicalRestoreEntity.setIsMetadataOnly( inputParamsIsMetadataOnly( input ) );
        logicalRestoreEntity.setIsIncremental( inputParamsIsIncremental( input ) );
        logicalRestoreEntity.setIsWithStats( inputParamsIsWithStats( input ) );
        // These six flags exist only on the request params; toDto never fills them from a backup
        // configuration.
        logicalRestoreEntity.setIsCreateDb( inputParamsIsCreateDb( input ) );
        logicalRestoreEntity.setIsTruncateTable( inputParamsIsTruncateTable( input ) );
        logicalRestoreEntity.setIsResizeCluster( inputParamsIsResizeCluster( input ) );
        logicalRestoreEntity.setIsOnErrorContinue( inputParamsIsOnErrorContinue( input ) );
        logicalRestoreEntity.setIsWithGlobals( inputParamsIsWithGlobals( input ) );
        logicalRestoreEntity.setIsRunAnalyze( inputParamsIsRunAnalyze( input ) );

        return logicalRestoreEntity;
    }

    /**
     * Overlays source onto target in place: any non-null value in source replaces the value in
     * target, and null values in source leave target unchanged. For example, with target jobs 4
     * and source jobs null, target keeps 4; with source jobs 8, target becomes 8. Target must be
     * non-null whenever source is non-null, because it is dereferenced without a check.
     */
    @Override
    public void merge( LogicalRestoreParamsDto source, LogicalRestoreParamsDto target )
    {
        // With no source there is nothing to overlay, so target is returned untouched and may even
        // be null on this path.
        if ( source == null )
        {
            return;
        }

        // Each scalar follows the same rule: copy only when source has a value, so a partial
        // source acts as a patch over a fully filled target.
        if ( source.getCopyQueueSize() != null )
        {
            target.setCopyQueueSize( source.getCopyQueueSize() );
        }
        if ( source.getJobs() != null )
        {
            target.setJobs( source.getJobs() );
        }
        if ( source.getPluginConfig() != null )
        {
            target.setPluginConfig( source.getPluginConfig() );
        }
        // Redirect settings are merged even though toDto never fills them, so a target built by
        // toDto gains them only from a source that sets them.
        if ( source.getRedirectSchema() != null )
        {
            target.setRedirectSchema( source.getRedirectSchema() );
        }
        if ( source.getRedirectDb() != null )
        {
            target.setRedirectDb( source.getRedirectDb() );
        }
        // When target already has a list, its contents are replaced in place rather than the
        // reference being swapped, so anyone holding that list sees the new elements. That path
        // needs target's list to accept clear and addAll.
        if ( target.getExcludeSchema() != null )
        {
            List<String> list = source.getExcludeSchema();
            if ( list != null )
            {
                // Clearing first means source replaces rather than extends: target [a, b] with
                // source [c] becomes [c], not [a, b, c]. An empty source list empties target,
                // while a null source list leaves it as it was.
                target.getExcludeSchema().clear();
                target.getExcludeSchema().addAll( list );
            }
        }
        else
        {
            // With no list in target, a new ArrayList copy of the source list is installed, so
            // target never ends up sharing source's list object.
            List<String> list = source.getExcludeSchema();
            if ( list != null )
            {
                target.setExcludeSchema( new ArrayList<String>( list ) );
            }
        }
        // The table exclusions use the same replace-in-place or install-a-copy rule as the schema
        // exclusions above.
        if ( target.getExcludeTable() != null )
        {
            List<String> list1 = source.getExcludeTable();
            if ( list1 != null )
            {
                target.getExcludeTable().clear();
                target.getExcludeTable().addAll( list1 );
            }
        }
        else
        {
            List<String> list1 = source.getExcludeTable();
            if ( list1 != null )
            {
                target.setExcludeTable( new ArrayList<String>( list1 ) );
            }
        }
        // File filters are merged as plain strings; an empty string is non-null and therefore does
        // replace target's value.
        if ( source.getExcludeSchemaFile() != null )
        {
            target.setExcludeSchemaFile( source.getExcludeSchemaFile() );
        }
        if ( source.getExcludeTableFile() != null )
        {
            target.setExcludeTableFile( source.getExcludeTableFile() );
        }
        // The include lists follow the same replace-in-place or install-a-copy rule as the exclude
        // lists above.
        if ( target.getIncludeSchema() != null )
        {
            List<String> list2 = source.getIncludeSchema();
            if ( list2 != null )
            {
                target.getIncludeSchema().clear();
                target.getIncludeSchema().addAll( list2 );
            }
        }
        else
        {
            List<String> list2 = source.getIncludeSchema();
            if ( list2 != null )
            {
                target.setIncludeSchema( new ArrayList<String>( list2 ) );
            }
        }
        if ( target.getIncludeTable() != null )
        {
            List<String> list3 = source.getIncludeTable();
            if ( list3 != null )
            {
                target.getIncludeTable().clear();
                target.getIncludeTable().addAll( list3 );
            }
        }
        else
        {
            List<String> list3 = source.getIncludeTable();
            if ( list3 != null )
            {
                target.setIncludeTable( new ArrayList<String>( list3 ) );
            }
        }
        if ( source.getIncludeSchemaFile() != null )
        {
            target.setIncludeSchemaFile( source.getIncludeSchemaFile() );
        }
        if ( source.getIncludeTableFile() != null )
        {
            target.setIncludeTableFile( source.getIncludeTableFile() );
        }
        // Boolean flags are boxed, so an explicit false in source overrides a true in target; only
        // null means keep target's value.
        if ( source.getIsDataOnly() != null )
        {
            target.setIsDataOnly( source.getIsDataOnly() );
        }
        if ( source.getIsMetadataOnly() != null )
        {
            target.setIsMetadataOnly( source.getIsMetadataOnly() );
        }
        if ( source.getIsIncremental() != null )
        {
            target.setIsIncremental( source.getIsIncremental() );
        }
        if ( source.getIsWithStats() != null )
        {
            target.setIsWithStats( source.getIsWithStats() );
        }
        // These flags are merged even though toDto leaves them unset, so a source carrying them
        // fills in values that a configuration-based target lacks.
        if ( source.getIsCreateDb() != null )
        {
            target.setIsCreateDb( source.getIsCreateDb() );
        }
        if ( source.getIsTruncateTable() != null )
        {
            target.setIsTruncateTable( source.getIsTruncateTable() );
        }
        if ( source.getIsResizeCluster() != null )
        {
            target.setIsResizeCluster( source.getIsResizeCluster() );
        }
        if ( source.getIsOnErrorContinue() != null )
        {
            target.setIsOnErrorContinue( source.getIsOnErrorContinue() );
        }
        if ( source.getIsWithGlobals() != null )
        {
            target.setIsWithGlobals( source.getIsWithGlobals() );
        }
        if ( source.getIsRunAnalyze() != null )
        {
            target.setIsRunAnalyze( source.getIsRunAnalyze() );
        }
        // Quiet and verbose are merged last, but each field is handled on its own, so the order of
        // these checks does not change the result.
        if ( source.getIsQuiet() != null )
        {
            target.setIsQuiet( source.getIsQuiet() );
        }
        if ( source.getIsVerbose() != null )
        {
            target.setIsVerbose( source.getIsVerbose() );
        }
    }

    /**
     * Each private helper reads one setting from request.params. It returns null if the request is
     * null, if params is null or if the value itself is null, and otherwise returns the value
     * unchanged.
     */
    private Boolean inputParamsIsQuiet( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isQuiet = params.getIsQuiet();
        if ( isQuiet == null )
        {
            return null;
        }
        return isQuiet;
    }

    /**
     * Its null result tells toEntity to skip setVerbose, leaving the entity's own initial verbose
     * value in place.
     */
    private Boolean inputParamsIsVerbose( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isVerbose = params.getIsVerbose();
        if ( isVerbose == null )
        {
            return null;
        }
        return isVerbose;
    }

    /**
     * The result is a boxed Integer; null is passed on to the entity, not turned into zero.
     */
    private Integer inputParamsCopyQueueSize( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Integer copyQueueSize = params.getCopyQueueSize();
        if ( copyQueueSize == null )
        {
            return null;
        }
        return copyQueueSize;
    }

    /**
     * A missing params object and a params object without a job count both give null here, so the
     * entity cannot tell the two apart.
     */
    private Integer inputParamsJobs( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Integer jobs = params.getJobs();
        if ( jobs == null )
        {
            return null;
        }
        return jobs;
    }

    /**
     * The plugin configuration string is returned as is, with no trimming, parsing or empty-string
     * check.
     */
    private String inputParamsPluginConfig( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String pluginConfig = params.getPluginConfig();
        if ( pluginConfig == null )
        {
            return null;
        }
        return pluginConfig;
    }

    /**
     * Returns the redirect schema exactly as supplied; the mapper does not check that it names
     * anything.
     */
    private String inputParamsRedirectSchema( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String redirectSchema = params.getRedirectSchema();
        if ( redirectSchema == null )
        {
            return null;
        }
        return redirectSchema;
    }

    private String inputParamsRedirectDb( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String redirectDb = params.getRedirectDb();
        if ( redirectDb == null )
        {
            return null;
        }
        return redirectDb;
    }

    /**
     * Returns the request's own list instance, not a copy; toEntity makes the copy, so a new
     * caller of this helper must not store the result directly.
     */
    private List<String> inputParamsExcludeSchema( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        List<String> excludeSchema = params.getExcludeSchema();
        if ( excludeSchema == null )
        {
            return null;
        }
        return excludeSchema;
    }

    /**
     * Like the schema helper, this hands back the live list from the request params, and toEntity
     * copies it.
     */
    private List<String> inputParamsExcludeTable( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        List<String> excludeTable = params.getExcludeTable();
        if ( excludeTable == null )
        {
            return null;
        }
        return excludeTable;
    }

    /**
     * The file path string is passed through without any check that the file exists or can be
     * read.
     */
    private String inputParamsExcludeSchemaFile( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String excludeSchemaFile = params.getExcludeSchemaFile();
        if ( excludeSchemaFile == null )
        {
            return null;
        }
        return excludeSchemaFile;
    }

    private String inputParamsExcludeTableFile( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String excludeTableFile = params.getExcludeTableFile();
        if ( excludeTableFile == null )
        {
            return null;
        }
        return excludeTableFile;
    }

    /**
     * Returns the live include-schema list; an empty list is returned as empty, and only a null
     * list yields null.
     */
    private List<String> inputParamsIncludeSchema( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        List<String> includeSchema = params.getIncludeSchema();
        if ( includeSchema == null )
        {
            return null;
        }
        return includeSchema;
    }

    private List<String> inputParamsIncludeTable( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        List<String> includeTable = params.getIncludeTable();
        if ( includeTable == null )
        {
            return null;
        }
        return includeTable;
    }

    /**
     * Both file helpers pass their strings through unchanged, and toEntity writes null when the
     * request omits them.
     */
    private String inputParamsIncludeSchemaFile( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String includeSchemaFile = params.getIncludeSchemaFile();
        if ( includeSchemaFile == null )
        {
            return null;
        }
        return includeSchemaFile;
    }

    private String inputParamsIncludeTableFile( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        String includeTableFile = params.getIncludeTableFile();
        if ( includeTableFile == null )
        {
            return null;
        }
        return includeTableFile;
    }

    /**
     * The flag is returned boxed so that an unset value stays null instead of becoming false.
     */
    private Boolean inputParamsIsDataOnly( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isDataOnly = params.getIsDataOnly();
        if ( isDataOnly == null )
        {
            return null;
        }
        return isDataOnly;
    }

    private Boolean inputParamsIsMetadataOnly( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isMetadataOnly = params.getIsMetadataOnly();
        if ( isMetadataOnly == null )
        {
            return null;
        }
        return isMetadataOnly;
    }

    private Boolean inputParamsIsIncremental( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isIncremental = params.getIsIncremental();
        if ( isIncremental == null )
        {
            return null;
        }
        return isIncremental;
    }

    private Boolean inputParamsIsWithStats( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isWithStats = params.getIsWithStats();
        if ( isWithStats == null )
        {
            return null;
        }
        return isWithStats;
    }

    /**
     * This flag exists only on the request params, so this helper is the sole way it reaches a
     * restore entity.
     */
    private Boolean inputParamsIsCreateDb( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isCreateDb = params.getIsCreateDb();
        if ( isCreateDb == null )
        {
            return null;
        }
        return isCreateDb;
    }

    private Boolean inputParamsIsTruncateTable( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isTruncateTable = params.getIsTruncateTable();
        if ( isTruncateTable == null )
        {
            return null;
        }
        return isTruncateTable;
    }

    /**
     * Returns the request's resize-cluster flag boxed, keeping null distinct from an explicit
     * false.
     */
    private Boolean inputParamsIsResizeCluster( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isResizeCluster = params.getIsResizeCluster();
        if ( isResizeCluster == null )
        {
            return null;
        }
        return isResizeCluster;
    }

    private Boolean inputParamsIsOnErrorContinue( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isOnErrorContinue = params.getIsOnErrorContinue();
        if ( isOnErrorContinue == null )
        {
            return null;
        }
        return isOnErrorContinue;
    }

    /**
     * Null at any level of the request gives null, which toEntity then writes onto the entity.
     */
    private Boolean inputParamsIsWithGlobals( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isWithGlobals = params.getIsWithGlobals();
        if ( isWithGlobals == null )
        {
            return null;
        }
        return isWithGlobals;
    }

    /**
     * Last of the per-field helpers; it follows the same three null checks as the others, so a new
     * setting can be added by copying this pattern.
     */
    private Boolean inputParamsIsRunAnalyze( CreateLogicalRestoreRequestDto createLogicalRestoreRequestDto )
    {
        if ( createLogicalRestoreRequestDto == null )
        {
            return null;
        }
        LogicalRestoreParamsDto params = createLogicalRestoreRequestDto.getParams();
        if ( params == null )
        {
            return null;
        }
        Boolean isRunAnalyze = params.getIsRunAnalyze();
        if ( isRunAnalyze == null )
        {
            return null;
        }
        return isRunAnalyze;
    }
}
