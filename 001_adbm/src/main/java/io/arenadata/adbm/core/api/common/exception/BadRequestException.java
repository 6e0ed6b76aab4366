/*
 * Exception whose status is always fixed to 400 (Bad Request).
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class BadRequestException extends AdbmException {
    public BadRequestException(final String message) {
        // The one-argument form reports API_INCORRECT_DATA rather than the base default,
        // CORE_ERROR.
        super(HttpResponseStatus.BAD_REQUEST.code(), message, InternalCoreApiCode.API_INCORRECT_DATA);
    }

    public BadRequestException(final String message, InternalCoreApiCode errorCode) {
        super(HttpResponseStatus.BAD_REQUEST.code(), message, errorCode);
    }
}
