/*
 * Base of all cleanup policies, holding the policy type and cluster id. Jackson picks the subclass
 * from the existing cleanupPolicyType property and, since that property is visible, also passes
 * its value to the subclass constructor.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

import com.fasterxml.jackson.annotation.JsonSubTypes;
import com.fasterxml.jackson.annotation.JsonTypeInfo;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.ToString;

/**
 * What a cleanup of one cluster removes. Policies travel in the route data as JSON, so the type
 * names the concrete class.
 */
@Getter
@ToString
@RequiredArgsConstructor
@JsonTypeInfo(use = JsonTypeInfo.Id.NAME, include = JsonTypeInfo.As.EXISTING_PROPERTY,
        property = "cleanupPolicyType", visible = true)
@JsonSubTypes({
        // Each name must match a CleanupPolicyType constant; for example,
        // {"cleanupPolicyType":"DIFF_BACKUP"} becomes a DiffBackupCleanupPolicy.
        @JsonSubTypes.Type(value = FullBackupCleanupPolicy.class, name = "FULL_BACKUP"),
        @JsonSubTypes.Type(value = DiffBackupCleanupPolicy.class, name = "DIFF_BACKUP"),
        @JsonSubTypes.Type(value = InvalidBackupCleanupPolicy.class, name = "INVALID_BACKUP"),
        @JsonSubTypes.Type(value = RestorePointBorderCleanupPolicy.class, name = "RP_WITH_BORDERS"),
        @JsonSubTypes.Type(value = RestorePointCleanupPolicy.class, name = "RP_WITH_NO_BORDERS")
})
public abstract class AbstractCleanupPolicy {
    private final CleanupPolicyType cleanupPolicyType;
    private final int clusterId;
}
