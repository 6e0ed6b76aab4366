/*
 * Reports a failed certificate validation as status 400 with API_INCORRECT_DATA, the same pair
 * used by BadRequestException's one-argument constructor.
 */
package io.arenadata.adbm.core.api.common.exception;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.netty.handler.codec.http.HttpResponseStatus;

public class CertificateValidationException extends AdbmException {
    public CertificateValidationException(String message){
        super(HttpResponseStatus.BAD_REQUEST.code(), message, InternalCoreApiCode.API_INCORRECT_DATA);
    }
}
