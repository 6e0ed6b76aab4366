/*
 * Unchecked wrapper for a failed gRPC connection to an agent, keeping the cause.
 */
package io.arenadata.adbm.core.exception.agent;

public class AgentGrpcConnectException extends RuntimeException {
    public AgentGrpcConnectException(String message, Throwable cause) {
        super(message, cause);
    }
}
