/*
 * Unchecked exception for a failure to deserialize stored data into the named class, keeping the
 * cause.
 */
package io.arenadata.adbm.core.exception.entity;

public class EntityDeserializationException extends RuntimeException {

    public EntityDeserializationException(String className, Throwable cause) {
        super(String.format("Can't deserialize entity to class %s", className), cause);
    }
}
