/*
 * Mutable Lombok data holder filled through setters; it carries the backup's own fields plus
 * clusterGuid and clusterName, with the backup config as a plain int id.
 */
package io.arenadata.adbm.core.repository.pg.entity.backup;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.Data;
import lombok.NoArgsConstructor;

/**
 * A physical backup with the guid and name of its cluster.
 */
@Data
@NoArgsConstructor
public class ClusterBackupEntity {
    private UUID guid;
    private int clusterId;
    private UUID clusterGuid;
    private String clusterName;
    private String name;
    private BackupType type;
    private BackupStatus status;
    private int backupConfigId;
    private LocalDateTime startTime;
    private LocalDateTime updateTime;
    private String topology;
    private Boolean isDelta;
    private String progress;
}
