/*
 * Assembles the UI view of one backup from its stored entity, its cluster row and its status
 * history. The topology JSON is decoded here to collect database names. The same string is passed
 * to SegmentBackupInfoFactory for per-segment rows, whose sizes are summed into totals.
 * ActionService is queried once for the backup's own action and once more for each history entry
 * that has an action id. ActionMapper and BackupMapper then turn those results into DTOs.
 */
package io.arenadata.adbm.core.api.ui.binary.backup.factory.impl;

import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.action.mapper.ActionMapper;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.BackupDtoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.factory.SegmentBackupInfoFactory;
import io.arenadata.adbm.core.api.ui.binary.backup.mapper.BackupMapper;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupHistoryEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.BackupDto;
import io.arenadata.adbm.core.ui.model.BackupReferencesDto;
import io.arenadata.adbm.core.ui.model.BackupStatusDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.core.ui.model.SegmentBackupInfoDto;
import io.vertx.core.json.Json;
import lombok.AllArgsConstructor;
import lombok.val;

import java.util.List;
import java.util.Objects;

import org.springframework.stereotype.Component;

import static java.util.stream.Collectors.toList;
import static java.util.stream.Collectors.toUnmodifiableList;

@Component
@AllArgsConstructor
public class BackupDtoFactoryImpl implements BackupDtoFactory {
    private final SegmentBackupInfoFactory segmentBackupInfoFactory;
    private final ActionService actionService;
    private final ActionMapper actionMapper;
    private final BackupMapper backupMapper;

    @Override
    public BackupDto create(BackupInfoEntity backup, ClusterEntity cluster, List<BackupHistoryEntity> statusHistory) {
        // This decode is not wrapped, so malformed topology JSON throws Vert.x DecodeException
        // here, before SegmentBackupInfoFactoryImpl can turn it into InternalServerException.
        val clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // Names are gathered from every segment, primaries and mirrors alike, skipping segments
        // without backup info. Duplicates are dropped in first-seen order, so seg 0 [a,b] and seg
        // 1 [b,c] give the unmodifiable list [a,b,c].
        val databases = clusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream())
                .map(Segment::getBackupInfo)
                .filter(Objects::nonNull)
                .flatMap(backupInfo -> backupInfo.getDatabases().stream())
                .distinct()
                .collect(toUnmodifiableList());

        // These rows cover only primary segments, and missing backup info counts as 0. The
        // database and repo totals below are therefore sums over primaries only, e.g. sizes 10 and
        // 20 give 30.
        val segmentBackupInfoDtos = segmentBackupInfoFactory.create(backup.getTopology());

        // References carry the backup GUID as text, the backup config's version and the config
        // wrapper's id.
        val backupReferencesDto = new BackupReferencesDto(backup.getGuid().toString(),
                backup.getBackupConfigWrapper().getBackupConfig().getVersion(),
                backup.getBackupConfigWrapper().getId());

        val actionEntity = actionService.get(backup.getActionId());

        return new BackupDto(
                backupReferencesDto,
                backup.getName(),
                BackupTypeDto.fromValue(backup.getType().getValue()),
                DateTimeUtils.toEpochMilli(backup.getStartTime()),
                DateTimeUtils.toEpochMilli(backup.getUpdateTime()),
                BackupStatusDto.fromValue(backup.getStatus().getValue()),
                cluster.getId(),
                cluster.getName(),
                cluster.getGuid() != null ? cluster.getGuid().toString() : null,
                segmentBackupInfoDtos,
                databases,
                segmentBackupInfoDtos.stream().mapToLong(SegmentBackupInfoDto::getDatabaseSize).sum(),
                segmentBackupInfoDtos.stream().mapToLong(SegmentBackupInfoDto::getRepoSize).sum(),
                actionMapper.toActionDataDto(actionEntity),
                backup.getIsDelta(),
                statusHistory.stream().map(history -> {
                    // History entries without an action id reach the mapper with a null action.
                    // Each entry that has one costs a separate ActionService lookup.
                    val historyAction = history.getActionId() != null ? actionService.get(history.getActionId()) : null;
                    return backupMapper.toBackupStatusRecordDto(history, historyAction);
                }).collect(toList()),
                backupMapper.toClusterProgressDto(backup.getProgress())
        );
    }
}
