/*
 * Unchecked exception for a failure to serialize an instance of the named class, keeping the
 * cause.
 */
package io.arenadata.adbm.core.exception.entity;

public class EntitySerializationException extends RuntimeException {

    public EntitySerializationException(String className, Throwable cause) {
        super(String.format("Can't serialize entity from class %s", className), cause);
    }
}
