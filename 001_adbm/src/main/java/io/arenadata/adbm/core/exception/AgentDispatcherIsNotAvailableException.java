/*
 * Unchecked exception reporting that no agent with the DISPATCHER role is found for the named
 * cluster.
 */
package io.arenadata.adbm.core.exception;

public class AgentDispatcherIsNotAvailableException extends RuntimeException {
    public AgentDispatcherIsNotAvailableException(String clusterName) {
        super(String.format("Agent with role DISPATCHER not found for cluster: %s.", clusterName));
    }
}
