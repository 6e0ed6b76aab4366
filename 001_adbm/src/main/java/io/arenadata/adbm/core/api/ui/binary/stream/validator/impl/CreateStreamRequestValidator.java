/*
 * Validates a create-stream request: only the streaming and copy restore types pass, and copy must
 * use no error handling. An empty string means the request is valid.
 */
package io.arenadata.adbm.core.api.ui.binary.stream.validator.impl;

import io.arenadata.adbm.core.api.common.context.ApiPojoRequestContext;
import io.arenadata.adbm.core.api.ui.binary.stream.validator.RequestValidator;
import io.arenadata.adbm.core.ui.model.CreateStreamRequestDto;
import io.arenadata.adbm.core.ui.model.RestoreTypeDto;
import io.arenadata.adbm.core.ui.model.StreamingErrorHandlingModeDto;

import org.springframework.stereotype.Component;

@Component
public class CreateStreamRequestValidator implements RequestValidator<CreateStreamRequestDto> {
	public static final String STREAMING_ERROR_HANDLING_IS_NOT_SUPPORTED =
			"Streaming error handling is not supported for copy operation";
	public static final String RESTORE_TYPE_NOT_SUPPORTED = "Only " + RestoreTypeDto.STREAMING.getValue() +
			" and " + RestoreTypeDto.COPY.getValue() + " restore types are supported";

	@Override
	public String getErrors(ApiPojoRequestContext<CreateStreamRequestDto> context) {
		CreateStreamRequestDto request = context.getRequest();
		// A null restore type also fails here, since it equals neither constant.
		if (request.getRestoreType() != RestoreTypeDto.STREAMING &&
				request.getRestoreType() != RestoreTypeDto.COPY) {
			return RESTORE_TYPE_NOT_SUPPORTED;
		}

		// Only COPY can reach this point as a non-streaming type, so this rejects copy with any
		// error-handling mode other than NO.
		if (request.getRestoreType() != RestoreTypeDto.STREAMING &&
				request.getErrorHandlingMode() != StreamingErrorHandlingModeDto.NO) {
			return STREAMING_ERROR_HANDLING_IS_NOT_SUPPORTED;
		}

		return "";
	}
}
