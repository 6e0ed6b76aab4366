/*
 * Unchecked exception for an agent request that failed during processing, tagged with the cluster
 * id, the action id and a detail message.
 */
package io.arenadata.adbm.core.exception.agent;

import java.util.UUID;

public class AgentRequestProcessingException extends RuntimeException {

    public AgentRequestProcessingException(int clusterId, UUID actionId, String message) {
        super(String.format("Error in processing request in agents, clusterId: %s, actionId: %s, message: %s",
                clusterId, actionId, message));
    }
}
