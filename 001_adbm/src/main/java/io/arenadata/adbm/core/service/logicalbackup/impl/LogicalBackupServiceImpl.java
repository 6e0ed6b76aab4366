/*
 * Stores and queries logical backup records, mostly by passing calls straight to the repository.
 * getBackupsForDeleting is the exception: within one transaction it selects and then deletes up to
 * two time ranges of a cluster's backups. It returns the deleted rows together with their
 * repository paths. The first range starts at the given backup, and the second optional range
 * covers everything up to a time border.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.core.api.pub.logical.backup.dto.LogicalBackupsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.LogicalBackupRepository;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupShortEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupWithRepoPathEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Slf4j
@Service
@RequiredArgsConstructor
public class LogicalBackupServiceImpl implements LogicalBackupService {
    private final LogicalBackupRepository repository;
    private final TransactionTemplate txTemplate;

    @Override
    public boolean isExistByBackupConfigId(int clusterId, int backupConfigId) {
        return repository.isExistByBackupConfigId(clusterId, backupConfigId);
    }

    @Override
    public int create(LogicalBackupEntity entity) {
        return repository.create(entity);
    }

    @Override
    public Optional<LogicalBackupEntity> get(int id) {
        return repository.get(id);
    }

    @Override
    public int update(LogicalBackupEntity entity) {
        return repository.update(entity);
    }

    @Override
    public Optional<LogicalBackupEntity> getByName(String backupName) {
        return repository.getByName(backupName);
    }

    @Override
    public Collection<LogicalBackupEntity> getAll(LogicalBackupsCriteriaDto criteriaDto) {
        return repository.getAll(criteriaDto);
    }

    /**
     * All selection and deletion steps are performed inside a single transaction.
     */
    @Override
    public Collection<LogicalBackupWithRepoPathEntity> getBackupsForDeleting(int clusterId,
                                                                             LogicalBackupEntity logicalBackup,
                                                                             LocalDateTime deletingRightBorder) {
        // Each range is selected before it is deleted, so the removed rows can still be returned.
        // A failure at any later step rolls back every deletion made earlier in the transaction.
        return txTemplate.execute(transactionStatus -> {
            Collection<LogicalBackupWithRepoPathEntity> backupsForDeletion = new ArrayList<>();
            // The next valid backup relative to the given backup's start time decides where the
            // first range ends.
            Optional<LogicalBackupShortEntity> nextValidBackupOpt = repository.getNextValidBackup(clusterId, logicalBackup.getStartTime());
            if (nextValidBackupOpt.isPresent()) {
                LogicalBackupShortEntity nextDoneBackup = nextValidBackupOpt.get();
                // The range includes its left border and excludes its right one. With a start of
                // 10:00 and a next valid backup at 12:00, backups at 10:00 and 11:00 are removed
                // while 12:00 is kept.
                Collection<LogicalBackupWithRepoPathEntity> backupsBetweenNextBackup = repository.getWithExcludeRightBorder(
                    clusterId,
                    logicalBackup.getStartTime(),
                    nextDoneBackup.getStartTime());
                backupsForDeletion.addAll(backupsBetweenNextBackup);
                int result = repository.deleteWithExcludeRightBorder(clusterId,
                    logicalBackup.getStartTime(),
                    nextDoneBackup.getStartTime());
                log.info("Deleted logical backups for clusterId: {}, after or equals: {} and before: {}, in amount: {}",
                    clusterId, logicalBackup.getStartTime(), nextDoneBackup.getStartTime(), result);
            } else {
                // With no next valid backup, a null right border leaves the range open, so every
                // backup from the start time onward is removed.
                Collection<LogicalBackupWithRepoPathEntity> backupsAfterOrEquals = repository.getWithExcludeRightBorder(clusterId,
                    logicalBackup.getStartTime(),
                    null);
                backupsForDeletion.addAll(backupsAfterOrEquals);
                int result = repository.deleteWithExcludeRightBorder(clusterId, logicalBackup.getStartTime(), null);
                log.info("Deleted logical backups for clusterId: {}, after or equals: {}, in amount: {}",
                    clusterId, logicalBackup.getStartTime(), result);
            }

            // A null border skips this second range entirely.
            if (deletingRightBorder != null) {
                // The border is inclusive: a border of 09:00 takes backups at 08:00 and 09:00.
                // This select runs after the first delete in the same transaction, so rows already
                // removed there are not seen again.
                Collection<LogicalBackupWithRepoPathEntity> backupsBeforeWithIncludeBorder = repository.getBeforeWithIncludeBorder(clusterId, deletingRightBorder);
                // An empty selection skips both the delete call and its log line.
                if (!backupsBeforeWithIncludeBorder.isEmpty()) {
                    backupsForDeletion.addAll(backupsBeforeWithIncludeBorder);
                    int result = repository.deleteBeforeWithIncludeBorder(clusterId, deletingRightBorder);
                    log.info("Deleted logical backups for clusterId: {}, before or equals: {}, in amount: {}",
                        clusterId, deletingRightBorder, result);
                }
            }

            // The list may be empty when neither range matched any rows.
            return backupsForDeletion;
        });

    }

    @Override
    public boolean isExistDone(int clusterId) {
        return repository.isExistDone(clusterId);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        repository.deleteByClusterId(clusterId);
    }

}
