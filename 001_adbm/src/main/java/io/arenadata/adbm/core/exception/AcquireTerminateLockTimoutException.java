/*
 * Unchecked exception raised when the terminate lock for an action in a cluster could not be
 * acquired; the message names both ids.
 */
package io.arenadata.adbm.core.exception;

import java.util.UUID;

public class AcquireTerminateLockTimoutException extends RuntimeException {

    public AcquireTerminateLockTimoutException(int clusterId, UUID actionId) {
        super(String.format("Couldn't acquire terminate lock in clusterId %s for actionId id %s",
                clusterId, actionId));
    }
}
