/*
 * MapStruct contract between backup storage database records (BackupStorageRecord,
 * StorageStateRecord) and the UI DTOs, exposed as a Spring component with constructor injection.
 * Time values go through DateTimeUtils, selected by the qualifier name localDateTimeToLong. The
 * IGNORE strategy for null properties makes the @MappingTarget methods leave target fields
 * unchanged when the source value is null, so a partial update request keeps the stored values.
 * The default methods convert between the database enums and the DTO enums, and the mapping
 * methods reach them by matching source and target types.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.impl.BackupStorageRepositoryImpl;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.BackupStorageDto;
import io.arenadata.adbm.core.ui.model.BackupStorageStatusDto;
import io.arenadata.adbm.core.ui.model.BackupStorageTypeDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.StorageAvailabilityDto;
import io.arenadata.adbm.core.ui.model.StorageStateStatusDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.arenadata.adbm.db.model.enums.AvailabilityStatus;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.enums.StorageStatus;
import io.arenadata.adbm.db.model.enums.StorageType;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import java.time.LocalDateTime;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.MappingTarget;
import org.mapstruct.Mappings;
import org.mapstruct.NullValuePropertyMappingStrategy;

@Mapper(componentModel = "spring",
        imports = {AppConfiguration.class, LocalDateTime.class, BackupStorageRepositoryImpl.class},
        uses = DateTimeUtils.class,
        injectionStrategy = InjectionStrategy.CONSTRUCTOR,
        nullValuePropertyMappingStrategy = NullValuePropertyMappingStrategy.IGNORE)
public interface BackupStorageMapper {

    // The DTO's updateTime is filled from the record's createTime, converted to epoch
    // milliseconds. The state record maps into the DTO's nested state.
    @Mappings({
            @Mapping(target = "backupStorageId", source = "backupStorage.id"),
            @Mapping(target = "updateTime", source = "backupStorage.createTime", qualifiedByName = "localDateTimeToLong"),
            @Mapping(target = "status", source = "backupStorage.status")
    })
    BackupStorageDto toDto(BackupStorageRecord backupStorage, StorageStateRecord state);

    // A new record from a create request always starts in status saved, stamped with the current
    // time of AppConfiguration.SYSTEM_CLOCK, at version BackupStorageRepositoryImpl.INIT_VERSION.
    @Mappings({
            @Mapping(target = "status", constant = "saved"),
            @Mapping(target = "createTime", expression = "java(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK))"),
            @Mapping(target = "version", expression = "java(BackupStorageRepositoryImpl.INIT_VERSION)")
    })
    BackupStorageRecord toRecord(CreateBackupStorageRequestDto request);

    // Writes into the existing record and returns it. Only path and name come from the request
    // body, and a null value leaves the stored value in place. The status is reset to saved and
    // createTime is set to now on every update, which is why toDto can report createTime as
    // updateTime.
    @Mappings({
            @Mapping(target = "status", constant = "saved"),
            @Mapping(target = "createTime", expression = "java(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK))"),
            @Mapping(target = "path", source = "request.path"),
            @Mapping(target = "name", source = "request.name")
    })
    BackupStorageRecord toRecord(@MappingTarget BackupStorageRecord currentRecord, ApiPojoIdRequestContext<UpdateBackupStorageRequestDto> request);

    // Details without S3 settings: s3 is left unset and id is renamed to backupStorageId.
    @Mappings({
            @Mapping(target = "backupStorageId", source = "id"),
            @Mapping(target = "s3", ignore = true)
    })
    BackupStorageDetailsDto toDetailsDto(BackupStorageRecord backupStorage);

    // Same as the single-argument form, but s3 is taken from the separately supplied S3StorageDto.
    @Mappings({
            @Mapping(target = "backupStorageId", source = "backupStorage.id"),
            @Mapping(target = "s3", source = "s3Storage")
    })
    BackupStorageDetailsDto toDetailsDto(BackupStorageRecord backupStorage, S3StorageDto s3Storage);

    // Copies storage state into an existing details DTO. Under the IGNORE strategy, null state
    // fields do not overwrite values already in the target.
    @Mapping(target = "state", source = "storageState")
    void enrichDetailsDto(@MappingTarget BackupStorageDetailsDto storageDetails, StorageStateRecord storageState);

    // Enum conversions go through the string literal of the database enum, and each method returns
    // null for null input.
    default BackupStorageStatusDto toBackupStorageStatusDto(BackupStorageStatus status) {
        return status != null ? BackupStorageStatusDto.fromValue(status.getLiteral()) : null;
    }

    default BackupStorageStatus toBackupStorageStatus(BackupStorageStatusDto statusDto) {
        // Enum.valueOf matches the Java constant name, not the literal, and it throws
        // IllegalArgumentException when no constant has the DTO's value as its name.
        return statusDto != null ? BackupStorageStatus.valueOf(statusDto.getValue()) : null;
    }

    default BackupStorageTypeDto toBackupStorageTypeDto(StorageType type) {
        return type != null ? BackupStorageTypeDto.fromValue(type.getLiteral()) : null;
    }

    default StorageType toBackupStorageType(BackupStorageTypeDto typeDto) {
        return typeDto != null ? StorageType.valueOf(typeDto.getValue()) : null;
    }

    default StorageAvailabilityDto toBackupStorageAvailability(AvailabilityStatus availabilityStatus) {
        return availabilityStatus != null ? StorageAvailabilityDto.fromValue(availabilityStatus.getLiteral()) : null;
    }

    // The three toBackupStorageStatus overloads differ only by parameter type, and MapStruct picks
    // one by the source and target types.
    default StorageStateStatusDto toBackupStorageStatus(StorageStatus storageStatus) {
        return storageStatus != null ? StorageStateStatusDto.fromValue(storageStatus.getLiteral()) : null;
    }

    default StorageStatus toBackupStorageStatus(StorageStateStatusDto storageStatus) {
        // Unlike the valueOf-based converters above, this one looks the database enum up by its
        // literal.
        return storageStatus != null ? StorageStatus.lookupLiteral(storageStatus.getValue()) : null;
    }

}
