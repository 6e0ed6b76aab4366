/*
 * Works out which backups and restore points must go when one backup, read from the BACKUP
 * property, is deleted. It first collects the GUIDs protected by the cluster's cleanup exclusion
 * data and rejects the request if the target is among them. Then the target's status decides the
 * scope: DONE and INVALID backups take along the later backups and restore points up to the next
 * bounding backup, while FAILED and STOPPED backups are removed alone. The result is stored as
 * DELETE_BACKUP_DATA for the send-request and delete steps that read it.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.DateTimeUtils;
import io.arenadata.adbm.core.api.ui.binary.backup.dto.BackupsCriteriaDto;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.common.PeriodCriteria;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ClosestBackupCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestorePointService;

import java.sql.Timestamp;
import java.time.LocalDateTime;
import java.util.Collection;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class AdpgGetBackupsToDeleteProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgGetBackupsToDeleteProcessor.class);
    private final BackupService backupService;
    private final RestorePointService restorePointService;

    public AdpgGetBackupsToDeleteProcessor(ActionFactory actionFactory, ActionService actionService, AggregationRepository aggregationRepository, CamelContext camelContext, BackupService backupService, RestorePointService restorePointService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupService = backupService;
        this.restorePointService = restorePointService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity targetDelete = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        // The target's cluster id scopes the exclusion lookup, the next-backup search and the
        // restore point queries.
        int clusterId = targetDelete.getClusterId();
        // The exclusion data holds groups of backups; these are flattened into one set of GUIDs. A
        // GUID listed in several groups appears once.
        Set<UUID> excludeFromDeleteBackups = backupService.getExcludeBackupDataForCleanup(clusterId)
                .getExcludeBackupData().stream()
                .flatMap(data -> data.getBackups().stream())
                .map(BackupEntity::getGuid)
                .collect(Collectors.toSet());

        // This check runs before the status switch, so a protected target is refused whatever its
        // status. The exception ends processing before any property is set.
        if(excludeFromDeleteBackups.contains(targetDelete.getGuid())) {
            throw new IllegalStateException("Backup " + targetDelete.getGuid() + " is protected from delete");
        }

        DeleteBackupData deleteBackupData = createCleanupDataForStatus(targetDelete, excludeFromDeleteBackups);
        exchangeProcessor.setProperty(RouteDataAttribute.DELETE_BACKUP_DATA, deleteBackupData);
        log.info("Backups with id [{}] will be deleted", deleteBackupData.getBackups().stream()
                .map(BackupEntity::getGuid)
                .map(UUID::toString)
                .collect(Collectors.joining(", ")));
    }

    /**
     * Only DONE and INVALID backups pull in dependent backups and restore points. FAILED and
     * STOPPED backups are deleted alone, with an empty restore point list. Any other status throws
     * IllegalStateException.
     */
    private DeleteBackupData createCleanupDataForStatus(BackupEntity backup, Set<UUID> excludeFromDeleteBackups) {
        DeleteBackupData data;
        switch (backup.getStatus()) {
            case DONE:
            case INVALID:
                data = createDeleteDataForTargetBackupAndDependent(backup, excludeFromDeleteBackups);
                break;
            case FAILED:
            case STOPPED:
                data = new DeleteBackupData(List.of(backup), List.of());
                break;
            default:
                throw new IllegalStateException("Backup " + backup.getGuid() + " with status " + backup.getStatus() +
                        " must not be deleted");
        }
        return data;
    }

    private DeleteBackupData createDeleteDataForTargetBackupAndDependent(BackupEntity backup, Set<UUID> excludeFromDeleteBackups) {
        // The bounding backup is looked for after the target's finish time. A FULL target is
        // bounded only by a later FULL backup; any other type is bounded by a later DIFF or FULL.
        // Example: for a FULL target with a DIFF and then a FULL after it, only FULL types are
        // searched, so the DIFF lies inside the deletion period.
        ClosestBackupCriteriaDto criteriaDto = ClosestBackupCriteriaDto.builder()
                .clusterId(backup.getClusterId())
                .timestamp(Timestamp.valueOf(backup.getFinishTime()))
                .backupTypes(backup.getType().equals(BackupType.FULL) ? List.of(BackupType.FULL) : List.of(BackupType.DIFF, BackupType.FULL))
                .build();
        // The start time of the bounding backup closes the period. It stays null when
        // getClosestNextBackup finds none.
        LocalDateTime rightBorder = backupService.getClosestNextBackup(criteriaDto)
                .map(BackupEntity::getStartTime)
                .orElse(null);
        BackupsCriteriaDto backupsCriteriaDto = BackupsCriteriaDto.builder()
                .clusterId(backup.getClusterId())
                .periodCriteria(new PeriodCriteria(DateTimeUtils.toEpochMilli(backup.getStartTime()), DateTimeUtils.toEpochMilli(rightBorder)))
                .build();
        // Protected backups that fall inside the period are filtered out and survive, while the
        // rest of the period, including the target, is deleted.
        List<BackupEntity> backupsToDelete = backupService.getBackupList(backupsCriteriaDto)
                .stream()
                .filter(b -> !excludeFromDeleteBackups.contains(b.getGuid()))
                .toList();
        final Collection<Integer> rpIdsToDelete;
        // With a bounding backup, restore points created between the target's start and that
        // backup's start are selected. Without one, every restore point from the target's start
        // onward is taken, including the border time. Both queries get an empty set as their last
        // argument.
        if (rightBorder != null) {
            rpIdsToDelete = restorePointService.getRestorePointIdListBetweenCreateTimes(backup.getClusterId(), backup.getStartTime(), rightBorder, Set.of());
        } else {
            rpIdsToDelete = restorePointService.getRestorePointIdListAfterCreateTimeIncludingBorder(backup.getClusterId(), backup.getStartTime(), Set.of());
        }
        return new DeleteBackupData(backupsToDelete, rpIdsToDelete);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_DEPENDANT_BACKUPS_TO_DELETE)
                .asChildAction(asChildAction)
                .build();
    }
}
