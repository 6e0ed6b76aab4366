/*
 * The constant names double as JSON type ids and as keys of the executor map.
 */
package io.arenadata.adbm.core.service.cleanup.policy;

/**
 * Kinds of cleanup policy; each has one policy class and one executor.
 */
public enum CleanupPolicyType {
    FULL_BACKUP,
    DIFF_BACKUP,
    INVALID_BACKUP,
    RP_WITH_BORDERS,
    RP_WITH_NO_BORDERS
}
