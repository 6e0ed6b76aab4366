/*
 * Implements, in both directions, the per-type field copies declared by the repository config
 * mapper, together with the enum translations they need. Entity-to-DTO converters create an empty
 * DTO and fill it through setters. DTO-to-entity converters fill a builder and call build(). Every
 * converter returns null for null input instead of throwing. Nested S3 enums go through protected
 * helpers that map each constant to the one with the same name. The hand-written dispatch in the
 * interface decides which converter runs.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.mapper;

import io.arenadata.adbm.api.backup.logical.model.LogicalCIFSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalDDSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalPOSIXRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalS3KeyTypeDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalS3RepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.S3UriTypeDto;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.S3UriType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalCIFSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalPOSIXRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3KeyType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;

import org.springframework.stereotype.Component;

@Component
public class LogicalBackupRepositoryConfigMapperImpl implements LogicalBackupRepositoryConfigMapper {
    @Override
    public LogicalS3RepoConfigDto toS3RepositoryConfigDto(LogicalS3RepositoryConfig src) {
        // Null in gives null out, so a missing stored config yields a DTO with no s3 section
        // rather than an exception.
        if ( src == null ) {
            return null;
        }

        LogicalS3RepoConfigDto logicalS3RepoConfigDto = new LogicalS3RepoConfigDto();

        logicalS3RepoConfigDto.setId( src.getId() );
        logicalS3RepoConfigDto.setPath( src.getPath() );
        logicalS3RepoConfigDto.setBucket( src.getBucket() );
        logicalS3RepoConfigDto.setEndpoint( src.getEndpoint() );
        logicalS3RepoConfigDto.setRegion( src.getRegion() );
        logicalS3RepoConfigDto.setKeyType( logicalS3KeyTypeToLogicalS3KeyTypeDto( src.getKeyType() ) );
        logicalS3RepoConfigDto.setKey( src.getKey() );
        logicalS3RepoConfigDto.setKeySecret( src.getKeySecret() );
        logicalS3RepoConfigDto.setCaFile( src.getCaFile() );
        logicalS3RepoConfigDto.setExecutablePath( src.getExecutablePath() );
        logicalS3RepoConfigDto.setUriType( s3UriTypeToS3UriTypeDto( src.getUriType() ) );

        return logicalS3RepoConfigDto;
    }

    /**
     * CIFS and POSIX configs carry only an id and a path, so these two copies are the same apart
     * from their types.
     */
    @Override
    public LogicalCIFSRepoConfigDto toCIFSRepositoryConfigDto(LogicalCIFSRepositoryConfig src) {
        if ( src == null ) {
            return null;
        }

        // The DTO starts empty and only id and path are set, so any other field it has keeps its
        // default.
        LogicalCIFSRepoConfigDto logicalCIFSRepoConfigDto = new LogicalCIFSRepoConfigDto();

        logicalCIFSRepoConfigDto.setId( src.getId() );
        logicalCIFSRepoConfigDto.setPath( src.getPath() );

        return logicalCIFSRepoConfigDto;
    }

    /**
     * Copies the DDS fields unchanged, credentials and both buffer sizes included. The buffer
     * sizes pass through with no range check and no default.
     */
    @Override
    public LogicalDDSRepoConfigDto toDDSRepositoryConfigDto(LogicalDDSRepositoryConfig src) {
        if ( src == null ) {
            return null;
        }

        LogicalDDSRepoConfigDto logicalDDSRepoConfigDto = new LogicalDDSRepoConfigDto();

        logicalDDSRepoConfigDto.setId( src.getId() );
        logicalDDSRepoConfigDto.setHostname( src.getHostname() );
        logicalDDSRepoConfigDto.setUsername( src.getUsername() );
        logicalDDSRepoConfigDto.setPassword( src.getPassword() );
        logicalDDSRepoConfigDto.setStorageUnit( src.getStorageUnit() );
        logicalDDSRepoConfigDto.setDirectory( src.getDirectory() );
        logicalDDSRepoConfigDto.setWriteBufferSize( src.getWriteBufferSize() );
        logicalDDSRepoConfigDto.setReadBufferSize( src.getReadBufferSize() );
        logicalDDSRepoConfigDto.setExecutablePath( src.getExecutablePath() );

        return logicalDDSRepoConfigDto;
    }

    @Override
    public LogicalPOSIXRepoConfigDto toPOSIXRepositoryConfigDto(LogicalPOSIXRepositoryConfig src) {
        if ( src == null ) {
            return null;
        }

        LogicalPOSIXRepoConfigDto logicalPOSIXRepoConfigDto = new LogicalPOSIXRepoConfigDto();

        logicalPOSIXRepoConfigDto.setId( src.getId() );
        logicalPOSIXRepoConfigDto.setPath( src.getPath() );

        return logicalPOSIXRepoConfigDto;
    }

    @Override
    public LogicalS3RepositoryConfig toS3RepositoryConfig(LogicalS3RepoConfigDto config) {
        if ( config == null ) {
            return null;
        }

        // The builder type takes two type parameters, left as wildcards because only its field
        // setters and build() are used. The field order differs from the reverse copy but has no
        // effect, since each builder call sets its own field.
        LogicalS3RepositoryConfig.LogicalS3RepositoryConfigBuilder<?, ?> logicalS3RepositoryConfig = LogicalS3RepositoryConfig.builder();

        logicalS3RepositoryConfig.id( config.getId() );
        logicalS3RepositoryConfig.path( config.getPath() );
        logicalS3RepositoryConfig.bucket( config.getBucket() );
        logicalS3RepositoryConfig.endpoint( config.getEndpoint() );
        logicalS3RepositoryConfig.region( config.getRegion() );
        // A null key type stays null. A constant with no counterpart throws
        // IllegalArgumentException and stops the whole conversion.
        logicalS3RepositoryConfig.keyType( logicalS3KeyTypeDtoToLogicalS3KeyType( config.getKeyType() ) );
        logicalS3RepositoryConfig.key( config.getKey() );
        logicalS3RepositoryConfig.keySecret( config.getKeySecret() );
        logicalS3RepositoryConfig.caFile( config.getCaFile() );
        logicalS3RepositoryConfig.uriType( s3UriTypeDtoToS3UriType( config.getUriType() ) );
        logicalS3RepositoryConfig.executablePath( config.getExecutablePath() );

        // The config id is copied from the request as given, even though toEntity leaves the outer
        // entity's id unset.
        return logicalS3RepositoryConfig.build();
    }

    @Override
    public LogicalCIFSRepositoryConfig toCIFSRepositoryConfig(LogicalCIFSRepoConfigDto config) {
        if ( config == null ) {
            return null;
        }

        // Sets only id and path, the same pair the reverse CIFS copy reads.
        LogicalCIFSRepositoryConfig.LogicalCIFSRepositoryConfigBuilder<?, ?> logicalCIFSRepositoryConfig = LogicalCIFSRepositoryConfig.builder();

        logicalCIFSRepositoryConfig.id( config.getId() );
        logicalCIFSRepositoryConfig.path( config.getPath() );

        return logicalCIFSRepositoryConfig.build();
    }

    @Override
    public LogicalDDSRepositoryConfig toDDSRepositoryConfig(LogicalDDSRepoConfigDto config) {
        if ( config == null ) {
            return null;
        }

        // Builds the DDS entity from nine DTO fields, the same set the reverse copy writes.
        LogicalDDSRepositoryConfig.LogicalDDSRepositoryConfigBuilder<?, ?> logicalDDSRepositoryConfig = LogicalDDSRepositoryConfig.builder();

        logicalDDSRepositoryConfig.id( config.getId() );
        logicalDDSRepositoryConfig.hostname( config.getHostname() );
        logicalDDSRepositoryConfig.username( config.getUsername() );
        logicalDDSRepositoryConfig.password( config.getPassword() );
        logicalDDSRepositoryConfig.storageUnit( config.getStorageUnit() );
        logicalDDSRepositoryConfig.directory( config.getDirectory() );
        logicalDDSRepositoryConfig.writeBufferSize( config.getWriteBufferSize() );
        logicalDDSRepositoryConfig.readBufferSize( config.getReadBufferSize() );
        logicalDDSRepositoryConfig.executablePath( config.getExecutablePath() );

        return logicalDDSRepositoryConfig.build();
    }

    @Override
    public LogicalPOSIXRepositoryConfig toPOSIXRepositoryConfig(LogicalPOSIXRepoConfigDto config) {
        if ( config == null ) {
            return null;
        }

        // As with CIFS, only id and path are carried into the POSIX entity.
        LogicalPOSIXRepositoryConfig.LogicalPOSIXRepositoryConfigBuilder<?, ?> logicalPOSIXRepositoryConfig = LogicalPOSIXRepositoryConfig.builder();

        logicalPOSIXRepositoryConfig.id( config.getId() );
        logicalPOSIXRepositoryConfig.path( config.getPath() );

        return logicalPOSIXRepositoryConfig.build();
    }

    /**
     * Maps each entity key type to the DTO constant with the same name, for example SHARED to
     * SHARED. Null maps to null.
     */
    protected LogicalS3KeyTypeDto logicalS3KeyTypeToLogicalS3KeyTypeDto(LogicalS3KeyType logicalS3KeyType) {
        if ( logicalS3KeyType == null ) {
            return null;
        }

        LogicalS3KeyTypeDto logicalS3KeyTypeDto;

        switch ( logicalS3KeyType ) {
            case SHARED: logicalS3KeyTypeDto = LogicalS3KeyTypeDto.SHARED;
            break;
            case AUTO: logicalS3KeyTypeDto = LogicalS3KeyTypeDto.AUTO;
            break;
            case WEB_ID: logicalS3KeyTypeDto = LogicalS3KeyTypeDto.WEB_ID;
            break;
            // Reached only if the entity enum has a constant other than SHARED, AUTO and WEB_ID.
            // Such a value fails the conversion instead of being dropped.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + logicalS3KeyType );
        }

        return logicalS3KeyTypeDto;
    }

    /**
     * Translates the entity URI type by name, HOST to HOST and PATH to PATH, and keeps null as
     * null.
     */
    protected S3UriTypeDto s3UriTypeToS3UriTypeDto(S3UriType s3UriType) {
        if ( s3UriType == null ) {
            return null;
        }

        S3UriTypeDto s3UriTypeDto;

        switch ( s3UriType ) {
            case HOST: s3UriTypeDto = S3UriTypeDto.HOST;
            break;
            case PATH: s3UriTypeDto = S3UriTypeDto.PATH;
            break;
            // Any other URI type constant throws here, and the exception propagates out of
            // toS3RepositoryConfigDto and so out of toDto.
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + s3UriType );
        }

        return s3UriTypeDto;
    }

    /**
     * Inverse of the entity-to-DTO key type mapping, used when an entity is built from a request.
     * A DTO constant with no case here throws IllegalArgumentException.
     */
    protected LogicalS3KeyType logicalS3KeyTypeDtoToLogicalS3KeyType(LogicalS3KeyTypeDto logicalS3KeyTypeDto) {
        if ( logicalS3KeyTypeDto == null ) {
            return null;
        }

        LogicalS3KeyType logicalS3KeyType;

        switch ( logicalS3KeyTypeDto ) {
            case SHARED: logicalS3KeyType = LogicalS3KeyType.SHARED;
            break;
            case AUTO: logicalS3KeyType = LogicalS3KeyType.AUTO;
            break;
            case WEB_ID: logicalS3KeyType = LogicalS3KeyType.WEB_ID;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + logicalS3KeyTypeDto );
        }

        return logicalS3KeyType;
    }

    /**
     * Inverse of the URI type mapping above: HOST and PATH map by name, null stays null, and any
     * other constant throws.
     */
    protected S3UriType s3UriTypeDtoToS3UriType(S3UriTypeDto s3UriTypeDto) {
        if ( s3UriTypeDto == null ) {
            return null;
        }

        S3UriType s3UriType;

        switch ( s3UriTypeDto ) {
            case HOST: s3UriType = S3UriType.HOST;
            break;
            case PATH: s3UriType = S3UriType.PATH;
            break;
            default: throw new IllegalArgumentException( "Unexpected enum constant: " + s3UriTypeDto );
        }

        return s3UriType;
    }
}
