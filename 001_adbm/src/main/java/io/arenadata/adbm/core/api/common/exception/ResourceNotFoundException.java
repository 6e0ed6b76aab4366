/*
 * Exception for a missing resource, always with status 404.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class ResourceNotFoundException extends AdbmException {
    public ResourceNotFoundException(final String message) {
        // Keeps the base default code, CORE_ERROR, unless the caller passes a code through the
        // second constructor.
        super(HttpResponseStatus.NOT_FOUND.code(), message);
    }
    public ResourceNotFoundException(String message, InternalCoreApiCode errorCode) {
      super(HttpResponseStatus.NOT_FOUND.code(), message, errorCode);
    }
}
