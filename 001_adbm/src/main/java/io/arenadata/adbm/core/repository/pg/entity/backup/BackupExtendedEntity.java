/*
 * Mutable Lombok data holder filled through setters; unlike BackupEntity it holds the backup
 * config as a plain int id plus repoHash, and has no timeline or progress.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A physical backup with the repository hash of its backup config.
 */
@Data
@NoArgsConstructor
public class BackupExtendedEntity {
    private UUID guid;
    private int clusterId;
    private String name;
    private BackupType type;
    private BackupStatus status;
    private int backupConfigId;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private LocalDateTime finishTime;
    private String topology;
    private Boolean isDelta;
    private String repoHash;
}
