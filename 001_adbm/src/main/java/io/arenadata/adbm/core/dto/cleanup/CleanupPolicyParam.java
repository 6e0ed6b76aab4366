/*
 * Read-only inputs for applying a cleanup policy to one cluster: backup counts, a name, exclusion
 * intervals and the backups chosen for removal.
 */
package io.arenadata.adbm.core.dto.cleanup;

import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;

import lombok.AllArgsConstructor;
import lombok.Getter;

import java.beans.ConstructorProperties;
import java.util.Collection;
import java.util.Set;

/**
 * Only getters are generated, so equality is by identity, and the constructor keeps the collection
 * references it receives.
 */
@Getter
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"clusterId", "fullNum", "diffNum", "rpName",
        "excludeIntervals", "backupsToRemove"})))
public class CleanupPolicyParam {
    private final int clusterId;
    private final int fullNum;
    private final int diffNum;
    private final String rpName;
    private final Set<CleanupExcludeInterval> excludeIntervals;
    private final Collection<BackupEntity> backupsToRemove;
}
