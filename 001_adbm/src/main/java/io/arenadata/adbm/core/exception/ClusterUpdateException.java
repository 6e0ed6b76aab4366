/*
 * Unchecked exception for a failed cluster update; the two-argument form reports a failed backup
 * config deletion instead.
 */
package io.arenadata.adbm.core.exception;

public class ClusterUpdateException extends RuntimeException {
    public ClusterUpdateException(int clusterId) {
        super(String.format("Error in updating cluster with id: %s", clusterId));
    }

    public ClusterUpdateException(int clusterId, int backupConfigId) {
        // backupConfigId is passed first to match the order of the placeholders.
        super(String.format("Error in deleting backupConfigId = %s in cluster with id: %d", backupConfigId, clusterId));
    }
}
