/*
 * MapStruct mappings between logical restore request DTOs, logical backup configuration entities
 * and restore entities. MapStruct generates the implementation as a Spring bean at build time.
 * That bean receives DateTimeUtils through its constructor for any date or time conversions the
 * mappings require.
 */
package io.arenadata.adbm.core.api.pub.logical.restore.mapper;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;

import org.mapstruct.BeanMapping;
import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = "spring", uses = DateTimeUtils.class, injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface LogicalRestoreMapper {

    LogicalRestoreParamsDto toDto(LogicalBackupConfigEntity input);

    /**
     * The request's params object is flattened into the entity's top-level fields. isQuiet and
     * isVerbose are mapped by hand to quiet and verbose because their names differ.
     */
    @Mappings({
            @Mapping(source = "input.params", target = "."),
            @Mapping(source = "input.params.isQuiet", target = "quiet"),
            @Mapping(source = "input.params.isVerbose", target = "verbose")
    })
    LogicalRestoreEntity toEntity(CreateLogicalRestoreRequestDto input);

    /**
     * Updates targetToChange in place from input. A null property in input leaves the target's
     * existing value untouched, so input acts as a partial override.
     */
    @BeanMapping(nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
    void merge(LogicalRestoreParamsDto input, @MappingTarget LogicalRestoreParamsDto targetToChange);
}
