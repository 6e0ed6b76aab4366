/*
 * Mutable Lombok data holder filled through setters; it holds the fields of BackupEntity except
 * finishTime, plus actionName.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigWrapper;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A physical backup with the name of the action that made it.
 */
@Data
@NoArgsConstructor
public class BackupInfoEntity {
    private UUID guid;
    private int clusterId;
    private String name;
    private BackupType type;
    private BackupConfigWrapper backupConfigWrapper;
    private BackupStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String topology;
    private UUID actionId;
    private int timelineId;
    private String actionName;
    /**
     * Boxed isDelta gets the Lombok accessors getIsDelta and setIsDelta, while primitive
     * timelineId reads as zero until set.
     */
    private Boolean isDelta;
    private String progress;
}
