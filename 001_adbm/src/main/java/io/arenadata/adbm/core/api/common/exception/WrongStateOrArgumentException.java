/*
 * Exception for an invalid state or argument, reported as status 400, the same status
 * BadRequestException uses.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class WrongStateOrArgumentException extends AdbmException {
    public WrongStateOrArgumentException(final String message) {
        // Unlike BadRequestException, the one-argument form keeps the base default, CORE_ERROR,
        // rather than API_INCORRECT_DATA.
        super(HttpResponseStatus.BAD_REQUEST.code(), message);
    }

    public WrongStateOrArgumentException(final String message, InternalCoreApiCode errorCode) {
        super(HttpResponseStatus.BAD_REQUEST.code(), message, errorCode);
    }
}
