/*
 * Adds cluster, restore point and action columns to a stream row. equals, hashCode and toString
 * also cover the parent's fields, and toBuilder copies both levels.
 */
package io.arenadata.adbm.core.repository.pg.entity.stream;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;
import lombok.NoArgsConstructor;
import lombok.ToString;
import lombok.experimental.SuperBuilder;

/**
 * A stream with its source and target clusters, restore point name, last action and auto-start
 * settings of its copy config.
 */
@Data
@EqualsAndHashCode(callSuper = true)
@ToString(callSuper = true)
@SuperBuilder(toBuilder = true)
@NoArgsConstructor
public class StreamDetailsEntity extends StreamEntity {
    private int sourceClusterId;
    private String sourceClusterGuid;
    private int targetClusterId;
    private String targetClusterGuid;
    private String sourceClusterName;
    private String targetClusterName;
    private String restorePointName;
    private String actionId;
    private String actionName;
    /**
     * Lombok drops the is prefix for this boolean, so the accessors are isAutoStart() and
     * setAutoStart(), and Jackson sees the property as autoStart.
     */
    private boolean isAutoStart;
    private List<BackupType> autoStartBackupTypes;
}
