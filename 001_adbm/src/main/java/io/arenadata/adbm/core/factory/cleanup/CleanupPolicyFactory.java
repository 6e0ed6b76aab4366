package io.arenadata.adbm.core.factory.cleanup;

import io.arenadata.adbm.core.dto.cleanup.CleanupBackupPolicyDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupPolicyParam;

import java.util.Optional;

/**
 * A single cleanup rule for one cluster. It returns empty when the rule has nothing to remove, so
 * callers must not expect one result per policy.
 */
public interface CleanupPolicyFactory {
    /**
     * Create CleanupBackupPolicy based on CleanupPolicyParam
     * @param cleanupPolicyParam - backup cleanup policy parameters
     * @return built CleanupBackupPolicy, or empty if the policy does not apply
     */
    Optional<CleanupBackupPolicyDto> create(CleanupPolicyParam cleanupPolicyParam);
}
