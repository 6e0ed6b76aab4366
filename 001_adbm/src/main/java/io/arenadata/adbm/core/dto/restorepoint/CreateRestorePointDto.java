/*
 * Immutable value holding the name, creation time, map string and cluster and backup configuration
 * ids used to create a restore point.
 */
package io.arenadata.adbm.core.dto.restorepoint;

import java.beans.ConstructorProperties;
import java.sql.Timestamp;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;

@Getter
@EqualsAndHashCode
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"name", "creationTime", "rpMap", "clusterId", "backupConfigId"})))
public class CreateRestorePointDto {
    private final String name;
    private final Timestamp creationTime;
    private final String rpMap;
    private final int clusterId;
    private final int backupConfigId;
}
