/*
 * Mutable restore point row with its name, creation time, map text and integer links to a backup
 * configuration and a cluster; Lombok generates accessors, a builder and constructors.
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
public class RestorePointEntity {
    private Integer id;
    private String rpName;
    private LocalDateTime creationTime;
    private String rpMap;
    private Integer backupConfigId;
    private Integer clusterId;
}
