/*
 * Mutable holder that pairs groups of backups, each with its cleanup policy, with the exclusion
 * data describing what cleanup must leave untouched.
 */
package io.arenadata.adbm.core.dto.cleanup;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;

import java.beans.ConstructorProperties;
import java.util.Collection;

@Data
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"cleanupBackupPolicies", "excludeData"})))
@NoArgsConstructor
public class CleanupBackupDataDto {
    private Collection<CleanupBackupPolicyDto> cleanupBackupPolicies;
    private CleanupExcludeData excludeData;
}
