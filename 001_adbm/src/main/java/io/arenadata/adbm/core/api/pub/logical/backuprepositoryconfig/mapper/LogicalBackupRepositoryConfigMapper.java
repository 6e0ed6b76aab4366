/*
 * Converts logical backup repository configs between the stored entity form and the API DTO form.
 * A stored config holds a repository type and a single type-specific storage config. The
 * hand-written default methods switch on that type to choose which of the four per-type converters
 * to call and which DTO field to fill. The per-type converters are plain field copies left
 * abstract for MapStruct. toDto serves reads and toEntity serves create requests.
 */
package io.arenadata.adbm.core.api.pub.logical.backuprepositoryconfig.mapper;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRepositoryConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepoTypeDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupRepositoryConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalCIFSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalDDSRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalPOSIXRepoConfigDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalS3RepoConfigDto;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalCIFSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalPOSIXRepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalS3RepositoryConfig;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalStorageConfig;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;

/**
 * MapStruct implements the abstract methods. The spring component model makes the implementation a
 * Spring bean, and constructor injection applies to any mappers it uses.
 */
@Mapper(injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        componentModel = "spring")
public interface LogicalBackupRepositoryConfigMapper {

    /**
     * The input and its repo type must be non-null: both are dereferenced, and a switch on a null
     * enum throws NullPointerException. The stored config must be the class that matches the type,
     * or the cast throws ClassCastException. For an S3 entity, only the s3 field of the DTO is
     * set, and dds, cifs and posix stay unset.
     */
    default LogicalBackupRepositoryConfigDto toDto(LogicalBackupRepoConfigEntity input) {
        LogicalBackupRepositoryConfigDto repositoryConfigDto = new LogicalBackupRepositoryConfigDto();
        repositoryConfigDto.setId(input.getId());
        // The type is carried across by its value string rather than by constant, so the entity
        // enum and the DTO enum must use the same strings for fromValue to find a match.
        repositoryConfigDto.setRepoType(LogicalBackupRepoTypeDto.fromValue(input.getRepoType().getValue()));
        switch (input.getRepoType()) {
            case S3:
                repositoryConfigDto.setS3(toS3RepositoryConfigDto((LogicalS3RepositoryConfig) input.getRepoConfig()));
                break;
            case DDS:
                repositoryConfigDto.setDds(toDDSRepositoryConfigDto((LogicalDDSRepositoryConfig) input.getRepoConfig()));
                break;
            case CIFS:
                repositoryConfigDto.setCifs(toCIFSRepositoryConfigDto((LogicalCIFSRepositoryConfig) input.getRepoConfig()));
                break;
            case POSIX:
                repositoryConfigDto.setPosix(toPOSIXRepositoryConfigDto((LogicalPOSIXRepositoryConfig) input.getRepoConfig()));
                break;
            default:
                // Reached only if the entity enum has a constant other than these four.
                throw new UnsupportedOperationException("Unknown repository type: " + input.getRepoType());
        }
        return repositoryConfigDto;
    }

    LogicalS3RepoConfigDto toS3RepositoryConfigDto(LogicalS3RepositoryConfig src);
    LogicalCIFSRepoConfigDto toCIFSRepositoryConfigDto(LogicalCIFSRepositoryConfig src);
    LogicalDDSRepoConfigDto toDDSRepositoryConfigDto(LogicalDDSRepositoryConfig src);
    LogicalPOSIXRepoConfigDto toPOSIXRepositoryConfigDto(LogicalPOSIXRepositoryConfig src);

    /**
     * Only the type and the type-specific config are copied, so the id stays unset on the new
     * entity.
     */
    default LogicalBackupRepoConfigEntity toEntity(CreateLogicalBackupRepositoryConfigRequestDto input) {
        LogicalBackupRepoConfigEntity entity = new LogicalBackupRepoConfigEntity();
        LogicalStorageConfig storageConfig = toRepoConfig(input);
        entity.setRepoType(LogicalRepoType.fromValue(input.getRepoType().getValue()));
        entity.setRepoConfig(storageConfig);
        return entity;
    }

    /**
     * Only the sub-object named by repoType is read, and the others in the request are ignored. If
     * the chosen sub-object is absent, the converters return null, so the entity gets a null
     * config.
     */
    default LogicalStorageConfig toRepoConfig(CreateLogicalBackupRepositoryConfigRequestDto src) {
        switch (src.getRepoType()) {
            case S3:
                return toS3RepositoryConfig(src.getS3());
            case DDS:
                return toDDSRepositoryConfig(src.getDds());
            case CIFS:
                return toCIFSRepositoryConfig(src.getCifs());
            case POSIX:
                return toPOSIXRepositoryConfig(src.getPosix());
            default:
                throw new UnsupportedOperationException("Unknown repository type: " + src.getRepoType());
        }
    }

    LogicalS3RepositoryConfig toS3RepositoryConfig(LogicalS3RepoConfigDto config);
    LogicalCIFSRepositoryConfig toCIFSRepositoryConfig(LogicalCIFSRepoConfigDto config);
    LogicalDDSRepositoryConfig toDDSRepositoryConfig(LogicalDDSRepoConfigDto config);
    LogicalPOSIXRepositoryConfig toPOSIXRepositoryConfig(LogicalPOSIXRepoConfigDto config);
}
