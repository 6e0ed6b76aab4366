/*
 * A MapStruct definition that turns backup database entities into UI DTOs. MapStruct generates the
 * abstract methods, and Spring registers the generated class with constructor injection. Its
 * generated code calls the protected helpers here for UUID, enum and progress conversions.
 * DateTimeUtils and ActionMapper supply the named time conversion and the action-data mapping.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.mapper;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.api.ui.binary.common.mapper.CommonMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupStatusRecordDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterProgressDto;

import java.util.UUID;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;
import org.mapstruct.Mappings;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * The uses list makes DateTimeUtils' "localDateTimeToLong" conversion (toEpochMilli) and
 * ActionMapper visible to the generated code.
 */
@Mapper(
    componentModel = "spring",
    injectionStrategy = InjectionStrategy.CONSTRUCTOR,
    uses = {DateTimeUtils.class, ActionMapper.class}
)
public abstract class BackupMapper {
    // This field is injected directly rather than through the constructor, so the generated
    // subclass's constructor only takes ActionMapper. The setter lets it be supplied outside
    // Spring.
    @Autowired
    private CommonMapper commonMapper;

    // Time fields become epoch milliseconds and name is renamed to backupName. Same-named
    // properties such as guid, clusterId and status are matched automatically.
    @Mappings({
        @Mapping(source = "startTime", target = "startTime", qualifiedByName = "localDateTimeToLong"),
        @Mapping(source = "updateTime", target = "updateTime", qualifiedByName = "localDateTimeToLong"),
        @Mapping(source = "name", target = "backupName")
    })
    public abstract BackupRowDto toBackupRowDto(ClusterBackupEntity entity);

    // With two source parameters, the backupHistory prefix tells the generator which object each
    // field comes from. The whole action becomes actionData through ActionMapper.
    @Mappings({
        @Mapping(source = "backupHistory.changeTime", target = "changeTime", qualifiedByName = "localDateTimeToLong"),
        @Mapping(source = "backupHistory.status", target = "status"),
        @Mapping(source = "action", target = "actionData")
    })
    public abstract BackupStatusRecordDto toBackupStatusRecordDto(BackupHistoryEntity backupHistory, ActionEntity action);

    // The progress string is parsed by CommonMapper, so commonMapper must be set before any row
    // mapping runs.
    public ClusterProgressDto toClusterProgressDto(String progress) {
        return commonMapper.toClusterProgressDto(progress);
    }

    // A null UUID passes through as null instead of throwing.
    protected String toString(UUID uuid) {
        return uuid != null ? uuid.toString() : null;
    }

    // Converts between the two enums through their shared string value rather than by ordinal.
    protected BackupTypeDto toBackupTypeDto(BackupType backupType) {
        return backupType != null ? BackupTypeDto.fromValue(backupType.getValue()) : null;
    }

    protected BackupStatusDto toBackupStatusDto(BackupStatus backupStatus) {
        return backupStatus != null ? BackupStatusDto.fromValue(backupStatus.getValue()) : null;
    }

    private String getBackupLabel(BackupInfoDetail backupInfo) {
        return backupInfo != null ? backupInfo.getBackupName() : null;
    }

    public void setCommonMapper(final CommonMapper commonMapper) {
        this.commonMapper = commonMapper;
    }
}
