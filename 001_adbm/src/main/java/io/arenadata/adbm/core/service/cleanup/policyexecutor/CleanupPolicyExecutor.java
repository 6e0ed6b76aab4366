/*
 * Contract for one cleanup strategy: execute applies a policy, and getType reports which policy
 * type this executor handles.
 */
package io.arenadata.adbm.core.service.cleanup.policyexecutor;

import io.arenadata.adbm.core.service.cleanup.policy.AbstractCleanupPolicy;
import io.arenadata.adbm.core.service.cleanup.policy.CleanupPolicyType;

public interface CleanupPolicyExecutor {
    void execute(AbstractCleanupPolicy cleanupPolicy);

    CleanupPolicyType getType();
}
