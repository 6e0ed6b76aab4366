/*
 * Unchecked exception carrying a topology validation result, which %n puts on its own line after
 * the cluster name.
 */
package io.arenadata.adbm.core.exception;

public class ClusterTopologyValidationException extends RuntimeException {

    public ClusterTopologyValidationException(String clusterName, String result) {
        super(String.format("Cluster topology for %s is invalid. Validation result:%n %s", clusterName, result));
    }

}
