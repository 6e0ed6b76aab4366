/*
 * Immutable holder with getters only, built with all four values in declaration order; changeTime
 * is a java.sql.Timestamp, unlike the LocalDateTime that BackupHistoryEntity holds.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * Parameters of a new backup history row, read by name (:backupId, :status, :changeTime,
 * :actionId).
 */
@Getter
@AllArgsConstructor
public class BackupHistoryCreateDto {
    private final UUID backupId;
    private final BackupStatus status;
    private final Timestamp changeTime;
    private final UUID actionId;
}
