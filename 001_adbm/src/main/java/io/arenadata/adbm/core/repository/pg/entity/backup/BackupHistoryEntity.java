/*
 * Lombok data holder built through its all-args constructor in declaration order; it has no
 * no-argument constructor.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;

/**
 * One status change of a backup. actionId is null when no action caused the change.
 */
@Data
@AllArgsConstructor
public class BackupHistoryEntity {
    private int id;
    private UUID backupId;
    private BackupStatus status;
    private LocalDateTime changeTime;
    private UUID actionId;
}
