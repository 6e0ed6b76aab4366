/*
 * Flat restore point row joined with its backup's GUID, type, status, start time, database names
 * and repository path.
 */
package io.arenadata.adbm.core.repository.pg.entity.restorepoint;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;
import java.util.Set;
import java.util.UUID;

/**
 * This class has no builder, so it is filled through setters or an all-arguments constructor whose
 * parameters follow the field order.
 */
@Data
@AllArgsConstructor
@NoArgsConstructor
public class RestorePointWithBackupInfoEntity {
    private Integer id;
    private String rpName;
    private LocalDateTime creationTime;
    private UUID backupGuid;
    private Integer clusterId;
    private Integer backupConfigId;
    private BackupType backupType;
    private BackupStatus backupStatus;
    private LocalDateTime backupStartTime;
    private Set<String> databases;
    private String repositoryPath;
}
