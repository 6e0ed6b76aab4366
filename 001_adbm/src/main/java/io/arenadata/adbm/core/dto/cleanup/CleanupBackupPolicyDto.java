/*
 * Mutable pairing of a collection of backup entities with the single cleanup policy object applied
 * to them; Lombok generates accessors, equals, hashCode and toString over both fields.
 */
package io.arenadata.adbm.core.dto.cleanup;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.Collection;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"backups", "cleanupPolicy"})))
@NoArgsConstructor
public class CleanupBackupPolicyDto {
    private Collection<BackupEntity> backups;
    private AbstractCleanupPolicy cleanupPolicy;
}
