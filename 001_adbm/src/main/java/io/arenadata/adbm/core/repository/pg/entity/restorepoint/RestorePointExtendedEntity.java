/*
 * Carries the same restore point columns as RestorePointEntity plus a repository hash, with the
 * same Lombok-generated accessors, builder and constructors.
 */
package io.arenadata.adbm.core.repository.pg.entity.restorepoint;

import lombok.AllArgsConstructor;
import lombok.Builder;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.time.LocalDateTime;

@Data
@Builder
@AllArgsConstructor
@NoArgsConstructor
public class RestorePointExtendedEntity {
    private Integer id;
    private String rpName;
    private LocalDateTime creationTime;
    private String rpMap;
    private Integer backupConfigId;
    private Integer clusterId;
    private String repoHash;
}
