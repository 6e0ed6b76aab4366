/*
 * Unchecked exception for an unavailable agent on the master host, built from either a cluster id
 * or a cluster name; the name form's message speaks of a dispatcher agent instead.
 */
package io.arenadata.adbm.core.exception;

public class AgentOnMasterHostIsNotAvailableException extends RuntimeException {

    public AgentOnMasterHostIsNotAvailableException(int clusterId) {
        super(String.format("Agent on adb master host is not available for clusterId %s", clusterId));
    }

    public AgentOnMasterHostIsNotAvailableException(String clusterName) {
        super(String.format("Failed to find dispatcher agent for cluster: %s",clusterName));
    }
}
