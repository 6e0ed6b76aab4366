/*
 * Unchecked exception for a missing cluster topology; any id type is formatted through %s.
 */
package io.arenadata.adbm.core.exception;

public class ClusterTopologyDoesNotExistException extends RuntimeException {

    public ClusterTopologyDoesNotExistException(Object id) {
        super(String.format("Cluster topology with id %s does not exist", id));
    }
}
