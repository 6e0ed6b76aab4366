/*
 * Declares a MapStruct mapper, generated as a Spring bean with constructor injection, that
 * converts logical backup configs between the flat entity and API DTOs that nest the settings
 * under configParams. Entity-to-DTO methods fill configParams from the whole entity, and
 * DTO-to-entity methods flatten configParams back onto it. The merge methods apply a partial
 * update onto an existing details DTO. The default methods convert the compression type enum for
 * that property.
 */
package io.arenadata.adbm.core.api.pub.logical.backupconfig.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupConfigRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupConfigDetailsDto;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;

import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.NullValuePropertyMappingStrategy;
import org.mapstruct.control.DeepClone;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface LogicalBackupConfigDetailsMapper {

    @Mapping(target = "configParams", source = "input")
    CreateLogicalBackupConfigRequestDto toCreateDto(LogicalBackupConfigEntity input);

    @Mapping(target = ".", source = "configParams")
    LogicalBackupConfigEntity toEntity(CreateLogicalBackupConfigRequestDto input);

    @Mapping(target = "configParams", source = "input")
    LogicalBackupConfigDetailsDto toDto(LogicalBackupConfigEntity input);

    @Mapping(target = ".", source = "configParams")
    LogicalBackupConfigEntity toEntity(LogicalBackupConfigDetailsDto input);

    /**
     * Null source properties leave the target's values untouched, so an omitted setting keeps its
     * current value. DeepClone makes MapStruct build the nested configParams through mapping
     * methods instead of copying the source's reference into the target.
     */
    @Mapping(target = "target.configParams", source = "source.configParams",
            mappingControl = DeepClone.class, nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    void merge(LogicalBackupConfigDetailsDto source, @MappingTarget LogicalBackupConfigDetailsDto target);

    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    void merge(BackupConfigParamsDetailsDto source, @MappingTarget BackupConfigParamsDetailsDto target);

    default CompressionTypeDto toCompressionTypeDto(LogicalBackupCompressionType type) {
        return type != null ? CompressionTypeDto.fromValue(type.getValue()) : null;
    }

    default LogicalBackupCompressionType toCompressionType(CompressionTypeDto type) {
        return type != null ? LogicalBackupCompressionType.fromValue(type.getValue()) : null;
    }
}
