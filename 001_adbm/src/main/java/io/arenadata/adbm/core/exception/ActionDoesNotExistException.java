/*
 * Unchecked exception for a missing action in a cluster; the id is any Object and is formatted
 * through %s.
 */
package io.arenadata.adbm.core.exception;

public class ActionDoesNotExistException extends RuntimeException {

    public ActionDoesNotExistException(int clusterId, Object id) {
        super(String.format("Action in clusterId %s with id %s does not exist", clusterId, id));
    }
}
