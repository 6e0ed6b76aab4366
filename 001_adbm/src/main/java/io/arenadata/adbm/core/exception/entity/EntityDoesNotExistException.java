/*
 * Not-found exception built on AdbmException, carrying HTTP status 404 and the API_INCORRECT_DATA
 * internal code for the API layer.
 */
package io.arenadata.adbm.core.exception.entity;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.AdbmException;

import org.springframework.http.HttpStatus;

public class EntityDoesNotExistException extends AdbmException {

    public EntityDoesNotExistException(String className, Object id) {
        super(HttpStatus.NOT_FOUND.value(), String.format("Entity %s with id %s does not exist", className, id), InternalCoreApiCode.API_INCORRECT_DATA);
    }

    /**
     * Takes the caller's message as is, for lookups that are not keyed by one id.
     */
    public EntityDoesNotExistException(String message) {
        super(HttpStatus.NOT_FOUND.value(), message, InternalCoreApiCode.API_INCORRECT_DATA);
    }
}
