/*
 * Spring implementation of BackupStorageMapper. Each method follows the annotations: the toDto,
 * create-toRecord and toDetailsDto methods build new objects, while update-toRecord and
 * enrichDetailsDto mutate the object passed in. Null inputs short-circuit to a null result or to
 * an untouched target. Two protected helpers convert state records: one builds a new
 * StorageStateDto, the other copies only the non-null fields onto an existing one. Two private
 * helpers pull path and name safely out of the nested request context.
 */
package io.arenadata.adbm.core.api.ui.binary.backupstorage.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.common.context.ApiPojoIdRequestContext;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.repository.pg.impl.BackupStorageRepositoryImpl;
import io.arenadata.adbm.core.ui.model.BackupStorageDetailsDto;
import io.arenadata.adbm.core.ui.model.BackupStorageDto;
import io.arenadata.adbm.core.ui.model.CreateBackupStorageRequestDto;
import io.arenadata.adbm.core.ui.model.S3StorageDto;
import io.arenadata.adbm.core.ui.model.StorageStateDto;
import io.arenadata.adbm.core.ui.model.UpdateBackupStorageRequestDto;
import io.arenadata.adbm.db.model.enums.BackupStorageStatus;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;

import java.time.LocalDateTime;

import org.springframework.stereotype.Component;

@Component
public class BackupStorageMapperImpl implements BackupStorageMapper {

    @Override
    public BackupStorageDto toDto(BackupStorageRecord backupStorage, StorageStateRecord state) {
        // Null comes back only when both inputs are null. If only one is present, a DTO is still
        // built, and the fields from the absent side stay unset or null.
        if (backupStorage == null && state == null) {
            return null;
        }

        BackupStorageDto backupStorageDto = new BackupStorageDto();

        if (backupStorage != null) {
            backupStorageDto.setBackupStorageId(backupStorage.getId());
            // updateTime is the stored createTime in epoch milliseconds. Updates restamp
            // createTime, so the value reflects the last save.
            backupStorageDto.setUpdateTime(DateTimeUtils.toEpochMilli(backupStorage.getCreateTime()));
            backupStorageDto.setStatus(toBackupStorageStatusDto(backupStorage.getStatus()));
            backupStorageDto.setName(backupStorage.getName());
            backupStorageDto.setPath(backupStorage.getPath());
            backupStorageDto.setType(toBackupStorageTypeDto(backupStorage.getType()));
        }

        // A null state record yields a null state on the DTO.
        backupStorageDto.setState(storageStateRecordToStorageStateDto(state));

        return backupStorageDto;
    }

    @Override
    public BackupStorageRecord toRecord(CreateBackupStorageRequestDto request) {
        if (request == null) {
            return null;
        }

        BackupStorageRecord backupStorageRecord = new BackupStorageRecord();

        backupStorageRecord.setName(request.getName());
        backupStorageRecord.setType(toBackupStorageType(request.getType()));
        backupStorageRecord.setPath(request.getPath());
        // Fixed start values: status saved, the current time on the system clock, and the initial
        // version, whatever the request holds.
        backupStorageRecord.setStatus(BackupStorageStatus.saved);
        backupStorageRecord.setCreateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));
        backupStorageRecord.setVersion(BackupStorageRepositoryImpl.INIT_VERSION);

        return backupStorageRecord;
    }

    @Override
    public BackupStorageRecord toRecord(BackupStorageRecord currentRecord, ApiPojoIdRequestContext<UpdateBackupStorageRequestDto> request) {
        // A null request returns currentRecord untouched. For any other request, currentRecord
        // must be non-null, since its setters are called below.
        if (request == null) {
            return currentRecord;
        }

        String requestPath = requestRequestPath(request);
        // Null path or name keeps the stored value. For example, a body of {name:"x"} with no path
        // renames the storage and leaves its path alone.
        if (requestPath != null) {
            currentRecord.setPath(requestPath);
        }

        String requestName = requestRequestName(request);
        if (requestName != null) {
            currentRecord.setName(requestName);
        }

        // The id always comes from the request context, so it replaces the record's own id. Status
        // and timestamp are reset as they are on creation, while version is not touched.
        currentRecord.setId(request.getId());
        currentRecord.setStatus(BackupStorageStatus.saved);
        currentRecord.setCreateTime(LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK));

        return currentRecord;
    }

    @Override
    public BackupStorageDetailsDto toDetailsDto(BackupStorageRecord backupStorage) {
        // Details built from the record alone leave s3 unset.
        if (backupStorage == null) {
            return null;
        }

        BackupStorageDetailsDto backupStorageDetailsDto = new BackupStorageDetailsDto();

        backupStorageDetailsDto.setBackupStorageId(backupStorage.getId());
        backupStorageDetailsDto.setName(backupStorage.getName());
        backupStorageDetailsDto.setPath(backupStorage.getPath());
        backupStorageDetailsDto.setType(toBackupStorageTypeDto(backupStorage.getType()));

        return backupStorageDetailsDto;
    }

    @Override
    public BackupStorageDetailsDto toDetailsDto(BackupStorageRecord backupStorage, S3StorageDto s3Storage) {
        // Null comes back only when both arguments are null. Otherwise the fields from the absent
        // argument stay unset.
        if (backupStorage == null && s3Storage == null) {
            return null;
        }

        BackupStorageDetailsDto backupStorageDetailsDto = new BackupStorageDetailsDto();

        if (backupStorage != null) {
            backupStorageDetailsDto.setBackupStorageId(backupStorage.getId());
            backupStorageDetailsDto.setName(backupStorage.getName());
            backupStorageDetailsDto.setPath(backupStorage.getPath());
            backupStorageDetailsDto.setType(toBackupStorageTypeDto(backupStorage.getType()));
        }

        // s3 is assigned even when null, so a missing S3 configuration shows up as a null s3
        // field.
        backupStorageDetailsDto.setS3(s3Storage);

        return backupStorageDetailsDto;
    }

    @Override
    public void enrichDetailsDto(BackupStorageDetailsDto storageDetails, StorageStateRecord storageState) {
        // A null state leaves the details unchanged. Otherwise storageDetails must be non-null,
        // because its state is read below.
        if (storageState == null) {
            return;
        }

        // An empty state object is created when none exists, so that the copy below always has a
        // target. Fields of an existing state survive wherever the record's value is null.
        if (storageDetails.getState() == null) {
            storageDetails.setState(new StorageStateDto());
        }

        storageStateRecordToStorageStateDto1(storageState, storageDetails.getState());
    }

    /**
     * Builds a new state DTO. The numeric columns are converted with longValue() or doubleValue()
     * only when non-null, so missing values stay unset. Availability and status are set
     * unconditionally, because their converters return null for null input.
     */
    protected StorageStateDto storageStateRecordToStorageStateDto(StorageStateRecord storageStateRecord) {
        if (storageStateRecord == null) {
            return null;
        }

        StorageStateDto storageStateDto = new StorageStateDto();

        storageStateDto.setAvailability(toBackupStorageAvailability(storageStateRecord.getAvailability()));
        if (storageStateRecord.getFreeSpace() != null) {
            storageStateDto.setFreeSpace(storageStateRecord.getFreeSpace().longValue());
        }
        if (storageStateRecord.getUsedSpace() != null) {
            storageStateDto.setUsedSpace(storageStateRecord.getUsedSpace().longValue());
        }
        if (storageStateRecord.getTotalSpace() != null) {
            storageStateDto.setTotalSpace(storageStateRecord.getTotalSpace().longValue());
        }
        if (storageStateRecord.getBackup() != null) {
            storageStateDto.setBackup(storageStateRecord.getBackup().longValue());
        }
        if (storageStateRecord.getArchive() != null) {
            storageStateDto.setArchive(storageStateRecord.getArchive().longValue());
        }
        if (storageStateRecord.getUsagePercentage() != null) {
            storageStateDto.setUsagePercentage(storageStateRecord.getUsagePercentage().doubleValue());
        }
        storageStateDto.setStatus(toBackupStorageStatus(storageStateRecord.getStatus()));

        return storageStateDto;
    }

    /**
     * Copy-onto-target form used by enrichDetailsDto. Every field, availability and status
     * included, is written only when the record's value is non-null, so nothing in the target is
     * overwritten by a null.
     */
    protected void storageStateRecordToStorageStateDto1(StorageStateRecord storageStateRecord, StorageStateDto mappingTarget) {
        if (storageStateRecord == null) {
            return;
        }

        if (storageStateRecord.getAvailability() != null) {
            mappingTarget.setAvailability(toBackupStorageAvailability(storageStateRecord.getAvailability()));
        }
        if (storageStateRecord.getFreeSpace() != null) {
            mappingTarget.setFreeSpace(storageStateRecord.getFreeSpace().longValue());
        }
        if (storageStateRecord.getUsedSpace() != null) {
            mappingTarget.setUsedSpace(storageStateRecord.getUsedSpace().longValue());
        }
        if (storageStateRecord.getTotalSpace() != null) {
            mappingTarget.setTotalSpace(storageStateRecord.getTotalSpace().longValue());
        }
        if (storageStateRecord.getBackup() != null) {
            mappingTarget.setBackup(storageStateRecord.getBackup().longValue());
        }
        if (storageStateRecord.getArchive() != null) {
            mappingTarget.setArchive(storageStateRecord.getArchive().longValue());
        }
        if (storageStateRecord.getUsagePercentage() != null) {
            mappingTarget.setUsagePercentage(storageStateRecord.getUsagePercentage().doubleValue());
        }
        if (storageStateRecord.getStatus() != null) {
            mappingTarget.setStatus(toBackupStorageStatus(storageStateRecord.getStatus()));
        }
    }

    /**
     * Returns the body's path, or null when the context, the body or the path is null. The update
     * mapping reads null as leaving the path unchanged.
     */
    private String requestRequestPath(ApiPojoIdRequestContext<UpdateBackupStorageRequestDto> apiPojoIdRequestContext) {
        if (apiPojoIdRequestContext == null) {
            return null;
        }
        UpdateBackupStorageRequestDto request = apiPojoIdRequestContext.getRequest();
        if (request == null) {
            return null;
        }
        String path = request.getPath();
        if (path == null) {
            return null;
        }
        return path;
    }

    /**
     * Same null-safe lookup as for path, applied to name.
     */
    private String requestRequestName(ApiPojoIdRequestContext<UpdateBackupStorageRequestDto> apiPojoIdRequestContext) {
        if (apiPojoIdRequestContext == null) {
            return null;
        }
        UpdateBackupStorageRequestDto request = apiPojoIdRequestContext.getRequest();
        if (request == null) {
            return null;
        }
        String name = request.getName();
        if (name == null) {
            return null;
        }
        return name;
    }
}
