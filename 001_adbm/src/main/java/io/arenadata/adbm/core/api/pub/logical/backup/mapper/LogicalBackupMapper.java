/*
 * Converts between the public logical backup DTOs and the repository entities; MapStruct generates
 * the implementation as a Spring bean wired by constructor. A request becomes a
 * LogicalBackupEntity, with its nested config parameters flattened onto the entity. An entity
 * becomes a LogicalBackupDetailsDto, with its config fields regrouped into a nested
 * BackupConfigParamsDetailsDto by the toConfigDetailsDto overload that matches the source type.
 * Named and default methods handle what plain property copying cannot: the backup type from the
 * incremental flag, timestamps through DateTimeUtils, and compression enums by their string value.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.mapper;

import io.arenadata.adbm.api.backup.logical.model.BackupConfigParamsDetailsDto;
import io.arenadata.adbm.api.backup.logical.model.CompressionTypeDto;
import io.arenadata.adbm.api.backup.logical.model.CreateLogicalBackupRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalBackupDetailsDto;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupCompressionType;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.mapstruct.Named;

@Mapper(componentModel = "spring",
        uses = DateTimeUtils.class,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface LogicalBackupMapper {

    @Mappings({
            // Target "." copies each matching property of configParams straight onto the entity;
            // the mappings below cover fields whose names or types differ.
            @Mapping(source = "configParams", target = "."),
            @Mapping(source = "configParams", target = "type", qualifiedByName = "backupType"),
            @Mapping(source = "configParams.isQuiet", target = "quiet"),
            @Mapping(source = "configParams.isVerbose", target = "verbose"),
            @Mapping(source = "backupDir", target = "repoPath")
    })
    LogicalBackupEntity toEntity(CreateLogicalBackupRequestDto dto);

    @Mappings({
            @Mapping(source = "quiet", target = "isQuiet"),
            @Mapping(source = "verbose", target = "isVerbose")
    })
    BackupConfigParamsDetailsDto toConfigDetailsDto(LogicalBackupShortEntity input);

    @Mappings({
            // startTime and updateTime go through the localDateTimeToLong method from
            // DateTimeUtils. Source input maps the whole entity into configParams through the
            // LogicalBackupEntity overload of toConfigDetailsDto.
            @Mapping(target = "startTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(target = "updateTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(source = "repoPath", target = "backupDir"),
            @Mapping(source = "input", target = "configParams")
    })
    LogicalBackupDetailsDto toDto(LogicalBackupEntity input);

    @Mappings({
            @Mapping(source = "quiet", target = "isQuiet"),
            @Mapping(source = "verbose", target = "isVerbose"),
    })
    BackupConfigParamsDetailsDto toConfigDetailsDto(LogicalBackupEntity input);

    @Named("backupType")
    default LogicalBackupType getBackupType(BackupConfigParamsDetailsDto value) {
        // For example, isIncremental true gives INCR and false gives FULL.
        return value.getIsIncremental() ?
                LogicalBackupType.INCR :
                LogicalBackupType.FULL;
    }

    default LogicalBackupCompressionType toCompressionType(CompressionTypeDto value) {
        // Null stays null in both directions. Otherwise the target enum is looked up by the source
        // enum's string value, so both enums must share the same value strings.
        return value != null ?
                LogicalBackupCompressionType.fromValue(value.getValue()) :
                null;
    }

    default CompressionTypeDto toCompressionTypeDto(LogicalBackupCompressionType value) {
        return value != null ?
                CompressionTypeDto.fromValue(value.getValue()) :
                null;
    }

}
