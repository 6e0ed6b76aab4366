/*
 * Exception for server-side failures, always with status 500.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class InternalServerException extends AdbmException {
    public InternalServerException(final String message) {
        // This form keeps the base default, CORE_ERROR. The second constructor lets a caller
        // supply a more specific code.
        super(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(), message);
    }

    public InternalServerException(final String message, InternalCoreApiCode errorCode) {
        super(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(), message, errorCode);
    }
}
