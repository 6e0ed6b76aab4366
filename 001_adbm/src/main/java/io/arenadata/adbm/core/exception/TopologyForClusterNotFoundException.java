/*
 * Unchecked exception for a cluster id whose topology could not be found.
 */
package io.arenadata.adbm.core.exception;

public class TopologyForClusterNotFoundException extends RuntimeException {
    public TopologyForClusterNotFoundException(int clusterId) {
        super(String.format("Failed to find topology for clusterId %d", clusterId));
    }
}
