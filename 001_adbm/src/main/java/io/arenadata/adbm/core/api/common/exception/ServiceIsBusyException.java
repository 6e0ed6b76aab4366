/*
 * Plain runtime exception outside the AdbmException hierarchy, so it carries no status or error
 * code. Its message names the busy cluster and, optionally, its id.
 */
package io.arenadata.adbm.core.api.common.exception;

public class ServiceIsBusyException extends RuntimeException {
    public ServiceIsBusyException(String clusterName) {
        super(String.format("Service is busy for cluster: %s", clusterName));
    }
    public ServiceIsBusyException(Integer clusterId, String clusterName) {
        super(String.format("Service is busy for cluster: %s with id %s", clusterName, clusterId));
    }
}
