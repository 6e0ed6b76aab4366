/*
 * Checked exception, so callers must catch or declare it, for an action that could not be started.
 */
package io.arenadata.adbm.core.exception;

public class UnableToStartActionException extends Exception {
    public UnableToStartActionException(String message) {
        super(message);
    }
    public UnableToStartActionException(String message, Throwable cause) {
        super(message, cause);
    }
}
