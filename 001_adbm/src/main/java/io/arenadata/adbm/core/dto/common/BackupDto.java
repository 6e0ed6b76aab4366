/*
 * Lombok data holder with only an all-args constructor, so every field is passed in declaration
 * order; there is no no-argument constructor.
 */
package io.arenadata.adbm.core.dto.common;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import lombok.AllArgsConstructor;
import lombok.Data;

import java.time.LocalDateTime;
import java.util.UUID;

/**
 * A new backup record. The property names are the named parameters of the backup insert.
 */
@Data
@AllArgsConstructor
public class BackupDto {
    private UUID guid;
    private int clusterId;
    private String name;
    private BackupType type;
    /**
     * backupConfigId and delta are boxed and may be passed as null.
     */
    private Integer backupConfigId;
    private BackupStatus status;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String topology;
    private UUID actionId;
    private Boolean delta;
}
