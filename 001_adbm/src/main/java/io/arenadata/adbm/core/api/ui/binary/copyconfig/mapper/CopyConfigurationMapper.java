/*
 * Declares two-way conversion between copy-configuration persistence entities and UI DTOs, plus
 * cluster-issue records. Spring supplies the implementation through constructor injection. The
 * abstract methods match fields by name except where @Mapping renames them. The default methods
 * convert status, restore-type and backup-type values to and from their string form, and in both
 * directions a null input gives null.
 */
package io.arenadata.adbm.core.api.ui.binary.copyconfig.mapper;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.copy.CopyConfigInfoEntity;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.ClusterIssueDto;
import io.arenadata.adbm.core.ui.model.CopyConfigurationDto;
import io.arenadata.adbm.core.ui.model.CreateCopyConfigRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamStatusDto;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;

import java.util.List;

import org.mapstruct.InjectionStrategy;
import org.mapstruct.Mapper;
import org.mapstruct.Mapping;

@Mapper(componentModel = "spring", injectionStrategy = InjectionStrategy.CONSTRUCTOR)
public interface CopyConfigurationMapper {

    /**
     * Both sources expose an id, so the entity's id is named explicitly; the stream id and the
     * auto-start flag also have different names on the DTO side.
     */
    @Mapping(source = "entity.id", target = "id")
    @Mapping(source = "entity.currentStreamId", target = "streamId")
    @Mapping(source = "entity.autoStart", target = "isAutoStart")
    CopyConfigurationDto toDto(CopyConfigInfoEntity entity, ClusterGroupRecord clusterGroup);

    /**
     * Reverses the renaming in toDto: the DTO's streamId becomes the entity's currentStreamId.
     */
    @Mapping(source = "streamId", target = "currentStreamId")
    CopyConfigInfoEntity toEntity(CopyConfigurationDto copyConfigurationDto);

    CopyConfigEntity toEntity(CreateCopyConfigRequestDto copyConfigurationDto, String username);

    List<ClusterIssueDto> toClusterIssuesDto(List<ClusterIssueRecord> issues);

    default StreamStatusDto toStreamStatusDto(String status) {
        return status != null ? StreamStatusDto.fromValue(status) : null;
    }

    default RestoreTypeDto toRestoreTypeDto(String status) {
        return status != null ? RestoreTypeDto.fromValue(status) : null;
    }

    default String toStreamStatus(StreamStatusDto status) {
        return status != null ? status.getValue() : null;
    }

    default String toRestoreType(RestoreTypeDto status) {
        return status != null ? status.getValue() : null;
    }

    /**
     * Bridges the two backup-type types through their shared getValue() string rather than by
     * constant name.
     */
    default BackupTypeDto toBackupTypeDto(io.arenadata.adbm.core.repository.pg.entity.backup.BackupType status) {
        return status != null ? BackupTypeDto.fromValue(status.getValue()) : null;
    }

    default BackupType toBackupType(BackupTypeDto status) {
        return status != null ? BackupType.fromValue(status.getValue()) : null;
    }
}
