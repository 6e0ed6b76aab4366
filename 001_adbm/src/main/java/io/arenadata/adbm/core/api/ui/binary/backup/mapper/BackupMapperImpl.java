/*
 * A concrete BackupMapper that Spring registers as a component, receiving ActionMapper through its
 * constructor while commonMapper still arrives via the inherited field. Both methods return null
 * when given nothing to map. Otherwise they fill a new DTO property by property through the
 * inherited helpers, so null fields stay null.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.mapper;

import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.ClusterBackupEntity;
import io.arenadata.adbm.core.ui.model.BackupRowDto;
import io.arenadata.adbm.core.ui.model.BackupStatusRecordDto;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class BackupMapperImpl extends BackupMapper {
    private final ActionMapper actionMapper;

    @Autowired
    public BackupMapperImpl(ActionMapper actionMapper) {
        this.actionMapper = actionMapper;
    }

    @Override
    public BackupRowDto toBackupRowDto(ClusterBackupEntity entity) {
        if ( entity == null ) {
            return null;
        }

        BackupRowDto backupRowDto = new BackupRowDto();

        // Converts times with the static DateTimeUtils.toEpochMilli. For example, a start time of
        // 1970-01-01T00:00:01 UTC would become 1000.
        backupRowDto.setStartTime( DateTimeUtils.toEpochMilli( entity.getStartTime() ) );
        backupRowDto.setUpdateTime( DateTimeUtils.toEpochMilli( entity.getUpdateTime() ) );
        backupRowDto.setBackupName( entity.getName() );
        // The inherited toString(UUID) keeps a null guid as null.
        backupRowDto.setGuid( toString( entity.getGuid() ) );
        backupRowDto.setClusterId( entity.getClusterId() );
        backupRowDto.setClusterName( entity.getClusterName() );
        backupRowDto.setClusterGuid( toString( entity.getClusterGuid() ) );
        backupRowDto.setType( toBackupTypeDto( entity.getType() ) );
        backupRowDto.setStatus( toBackupStatusDto( entity.getStatus() ) );
        backupRowDto.setIsDelta( entity.getIsDelta() );
        // Depends on commonMapper having been injected or set; otherwise this call fails on a null
        // field.
        backupRowDto.setProgress( toClusterProgressDto( entity.getProgress() ) );

        return backupRowDto;
    }

    @Override
    public BackupStatusRecordDto toBackupStatusRecordDto(BackupHistoryEntity backupHistory, ActionEntity action) {
        // Returns null only when both inputs are null. If exactly one is null, a partially filled
        // record is still returned.
        if ( backupHistory == null && action == null ) {
            return null;
        }

        BackupStatusRecordDto backupStatusRecordDto = new BackupStatusRecordDto();

        // Without a history record, changeTime and status stay unset and only actionData is
        // filled.
        if (backupHistory != null ) {
            backupStatusRecordDto.setChangeTime( DateTimeUtils.toEpochMilli( backupHistory.getChangeTime() ) );
            backupStatusRecordDto.setStatus( toBackupStatusDto( backupHistory.getStatus() ) );
        }

        // This runs even when action is null, so the result depends on how ActionMapper handles
        // null.
        backupStatusRecordDto.setActionData( actionMapper.toActionDataDto( action ) );

        return backupStatusRecordDto;
    }
}
