/*
 * IllegalStateException subtype thrown when no last active topology is found for a cluster id.
 */
package io.arenadata.adbm.core.exception;

public class ActiveClusterTopologyNotFoundException extends IllegalStateException {

    public ActiveClusterTopologyNotFoundException(int clusterId) {
        super(String.format("Couldn't find last active cluster topology by clusterId %d", clusterId));
    }

}
