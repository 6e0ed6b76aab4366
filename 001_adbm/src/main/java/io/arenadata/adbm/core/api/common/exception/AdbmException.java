/*
 * Runtime exception that carries a status code and an internal error code alongside the message.
 * The static create methods only delegate to the matching constructors.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import lombok.Getter;

@Getter
public class AdbmException extends RuntimeException {
    private final int statusCode;
    private final InternalCoreApiCode errorCode;

    public AdbmException(int statusCode, final String message) {
        super(message);
        this.statusCode = statusCode;
        // Without an explicit code this defaults to CORE_ERROR, so any subclass calling this
        // constructor reports that code.
        this.errorCode = InternalCoreApiCode.CORE_ERROR;
    }

    public AdbmException(int statusCode, final String message, InternalCoreApiCode errorCode) {
        super(message);
        this.statusCode = statusCode;
        this.errorCode = errorCode;
    }

    public static AdbmException create(int statusCode, final String message) {
        return new AdbmException(statusCode, message);
    }

    public static AdbmException create(int statusCode, final String message, InternalCoreApiCode errorCode) {
        return new AdbmException(statusCode, message, errorCode);
    }
}
