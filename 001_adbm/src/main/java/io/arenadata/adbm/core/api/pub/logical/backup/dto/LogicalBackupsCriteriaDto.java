/*
 * Immutable filter for listing logical backups. It holds the cluster, the requesting user and the
 * optional type, status and database constraints, and Lombok supplies the getters, equals,
 * hashCode and toString.
 */
package io.arenadata.adbm.core.api.pub.logical.backup.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupType;
import lombok.Data;
import lombok.ToString;

import java.beans.ConstructorProperties;

@Data
@ToString
public class LogicalBackupsCriteriaDto {
    private final Integer clusterId;
    private final String currentUsername;
    private final LogicalBackupType backupType;
    private final LogicalBackupStatus backupStatus;
    private final String database;

    /**
     * The annotation names the constructor parameters in order, so bean-aware mappers can build
     * the object from named properties even though every field is final.
     */
    @ConstructorProperties({"clusterId", "currentUsername", "backupType", "backupStatus", "database"})
    public LogicalBackupsCriteriaDto(final Integer clusterId, final String currentUsername, final LogicalBackupType backupType, final LogicalBackupStatus backupStatus, final String database) {
        this.clusterId = clusterId;
        this.currentUsername = currentUsername;
        this.backupType = backupType;
        this.backupStatus = backupStatus;
        this.database = database;
    }
}
