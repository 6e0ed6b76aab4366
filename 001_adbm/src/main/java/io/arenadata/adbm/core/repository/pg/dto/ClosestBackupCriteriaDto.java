/*
 * Immutable criteria, built with Lombok's builder, holding a cluster id, a timestamp, a backup
 * status and backup types, with value equality over all four.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import lombok.Builder;
import lombok.EqualsAndHashCode;
import lombok.Getter;

import java.sql.Timestamp;
import java.util.List;

@Getter
@EqualsAndHashCode
@Builder
public class ClosestBackupCriteriaDto {
    /**
     * Primitive, so a builder that never sets it yields 0.
     */
    private final int clusterId;

    private final Timestamp timestamp;

    private final BackupStatus status;

    private final List<BackupType> backupTypes;
}
