/*
 * Unchecked exception raised when the source and target clusters differ in major or minor version;
 * the message gives both cluster ids and both version strings.
 */
package io.arenadata.adbm.core.exception;

public class ClusterVersionValidationException extends RuntimeException {

    public ClusterVersionValidationException(int sourceClusterId, int targetClusterId, String sourceClusterVersion, String targetClusterVersion) {
        super(String.format("Source cluster (id = %d) and target cluster (id = %d) have different cluster major or minor versions."
                        + " Source cluster version: %s , Target cluster version: %s",
                sourceClusterId, targetClusterId, sourceClusterVersion, targetClusterVersion));
    }

}
