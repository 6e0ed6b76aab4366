/*
 * Unchecked exception for a failed update, naming the entity kind and its id.
 */
package io.arenadata.adbm.core.exception;

public class EntityUpdateException extends RuntimeException {
    public EntityUpdateException(int entityId, String entity) {
        super(String.format("Error in updating %s with id: %s", entity, entityId));
    }
}
