/*
 * Turns a failed Vert.x request into a JSON error response. handle logs the failure, then picks an
 * HTTP status and an internal error code from the context's status code or the failure's exception
 * type. It tests the cases in a fixed order, so the first match wins. Body-validation failures go
 * to openApiValidationHandler, which builds a field-level error from the JSON schema
 * ValidationException, and unmatched failures become a 500. Every path ends in respond, which
 * writes the DTO, tagged with the configured host name, as the body, using the DTO's code as the
 * status.
 */
package io.arenadata.adbm.core.api.common.handler;

import io.arenadata.adbm.common.model.response.InternalCoreApiCode;
import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.api.common.exception.ServiceIsBusyException;
import io.arenadata.adbm.core.exception.InvalidFilterParameterException;
import io.arenadata.adbm.core.ui.model.AdbmApiErrorDto;
import io.arenadata.adbm.core.ui.model.ApiErrorResponseDto;
import io.arenadata.adbm.core.ui.model.ApiValidationErrorDto;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.DecodeException;
import io.vertx.core.json.Json;
import io.vertx.core.json.JsonObject;
import io.vertx.ext.web.RoutingContext;
import io.vertx.ext.web.validation.BodyProcessorException;
import io.vertx.json.schema.ValidationException;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

@Component
public class ApiFailureHandlerImpl implements ApiFailureHandler {

    private static final Logger log = LoggerFactory.getLogger(ApiFailureHandlerImpl.class);
    /**
     * Serves both as the schema keyword compared with the failed rule and as the key read from the
     * schema JSON to get the regex.
     */
    protected static final String PATTERN_KEY = "pattern";

    /**
     * Host name injected from the eureka.instance.hostname property and put into every error
     * response body.
     */
    private final String backupManagerHost;

    public ApiFailureHandlerImpl(@Value("${eureka.instance.hostname}")
                                 final String backupManagerHost) {
        this.backupManagerHost = backupManagerHost;
    }

    @Override
    public void handle(RoutingContext routingContext) {
        // A context that is not marked failed skips all mapping and gets the 500 response from the
        // else branch.
        if (routingContext.failed()) {
            log.error(String.format("Request[%s] processing error: ", routingContext.normalizedPath()), routingContext.failure());
            // The 401 status is tested before any exception type, so an unauthorized request gets
            // a 401 even when its failure is, for example, an AdbmException.
            if (routingContext.statusCode() == HttpResponseStatus.UNAUTHORIZED.code()) {
                // Without a cause the fixed text Unauthorized is sent; otherwise the cause's
                // message is used with its first letter upper-cased, so invalid credentials
                // becomes Invalid credentials.
                if (routingContext.failure().getCause() == null) {
                    final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                            HttpResponseStatus.UNAUTHORIZED.code(),
                            new AdbmApiErrorDto(
                                    "Unauthorized",
                                    null,
                                    InternalCoreApiCode.API_UNAUTHORIZED.getValue()
                            ),
                            backupManagerHost
                    );
                    respond(routingContext, errorResponseDto);
                } else {
                    final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                            HttpResponseStatus.UNAUTHORIZED.code(),
                            new AdbmApiErrorDto(
                                    StringUtils.capitalize(routingContext.failure().getCause().getMessage()),
                                    null,
                                    InternalCoreApiCode.API_UNAUTHORIZED.getValue()
                            ),
                            backupManagerHost
                    );
                    respond(routingContext, errorResponseDto);
                }
            } else if (routingContext.failure() instanceof BodyProcessorException) {
                openApiValidationHandler(routingContext);
            } else if (routingContext.statusCode() == HttpResponseStatus.BAD_REQUEST.code() ||
                    routingContext.failure() instanceof InvalidFilterParameterException ||
                    routingContext.failure() instanceof IllegalArgumentException) {
                final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                        HttpResponseStatus.BAD_REQUEST.code(),
                        new AdbmApiErrorDto(
                                routingContext.failure().getMessage(),
                                null,
                                InternalCoreApiCode.API_INCORRECT_DATA.getValue()
                        ),
                        backupManagerHost
                );
                respond(routingContext, errorResponseDto);
            } else if (routingContext.failure() instanceof AdbmException) {
                final AdbmException exception = (AdbmException) routingContext.failure();
                final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                        exception.getStatusCode(),
                        new AdbmApiErrorDto(
                                exception.getMessage(),
                                null,
                                exception.getErrorCode().getValue()
                        ),
                        backupManagerHost
                );
                respond(routingContext, errorResponseDto);
            } else if (routingContext.failure() instanceof ServiceIsBusyException) {
                final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                        HttpResponseStatus.CONFLICT.code(),
                        new AdbmApiErrorDto(
                                routingContext.failure().getMessage(),
                                null,
                                InternalCoreApiCode.CORE_ERROR.getValue()
                        ),
                        backupManagerHost
                );
                respond(routingContext, errorResponseDto);
            } else if (routingContext.failure() instanceof IllegalArgumentException ||
                    routingContext.failure() instanceof IllegalStateException) {
                final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                        HttpResponseStatus.BAD_REQUEST.code(),
                        new AdbmApiErrorDto(
                                routingContext.failure().getMessage(),
                                null,
                                InternalCoreApiCode.API_INCORRECT_DATA.getValue()
                        ),
                        backupManagerHost
                );
                respond(routingContext, errorResponseDto);
            } else if (routingContext.statusCode() == HttpResponseStatus.FORBIDDEN.code()) {
                final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                        HttpResponseStatus.FORBIDDEN.code(),
                        new AdbmApiErrorDto(
                                "Forbidden",
                                null,
                                InternalCoreApiCode.API_UNAUTHORIZED.getValue()
                        ),
                        backupManagerHost
                );
                respond(routingContext, errorResponseDto);
            } else {
                // Anything still unmatched becomes a 500 that shows the failure message after a
                // fixed prefix.
                internalServerErrorHandler(routingContext);
            }
        } else {
            log.error(String.format("Request[%s] processing unknown error: ", routingContext.normalizedPath()), routingContext.failure());
            internalServerErrorHandler(routingContext);
        }
    }

    /**
     * Builds the 400 response for a body that failed schema validation or JSON decoding; any other
     * cause gives a 500 whose error part is null.
     */
    private void openApiValidationHandler(RoutingContext routingContext) {
        final BodyProcessorException exception = (BodyProcessorException) routingContext.failure();
        if (exception.getCause() instanceof ValidationException) {
            final ValidationException cause = (ValidationException) exception.getCause();
            // inputScope points to the offending value, keyword names the failed schema rule, and
            // input is the rejected value, rendered as the text null when absent.
            String inputScope = cause.inputScope().toString();
            String message = cause.getMessage();
            String rule = cause.keyword();
            String providedValue = cause.input() != null ? cause.input().toString() : "null";

            // Turns the pointer into dotted form, and the DTO then drops the leading dot:
            // /backup/name becomes .backup.name, then backup.name.
            final String field = inputScope.replace("/", ".");

            // For a failed pattern rule the library message is replaced only when the schema
            // pattern starts with a caret, and only the caret is stripped: ^bkp_ gives provided
            // string should start with bkp_, while [0-9]+ keeps the original message.
            if (rule.equals(PATTERN_KEY)) {
                final JsonObject json = (JsonObject) cause.schema().getJson();
                final String pattern = json.getString(PATTERN_KEY);
                if (pattern != null && pattern.startsWith("^")) {
                    message = "provided string should start with " + pattern.substring(1);
                }
            }

            ApiValidationErrorDto dto = new ApiValidationErrorDto(
                    field.startsWith(".") ? field.substring(1) : field,
                    providedValue,
                    rule,
                    message,
                    null,
                    InternalCoreApiCode.API_INCORRECT_DATA.getValue()
            );

            final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                    HttpResponseStatus.BAD_REQUEST.code(),
                    dto,
                    backupManagerHost
            );
            respond(routingContext, errorResponseDto);
        } else if (exception.getCause() instanceof DecodeException) {
            final DecodeException decodeException = (DecodeException) exception.getCause();
            respond(routingContext, new ApiErrorResponseDto(
                    HttpResponseStatus.BAD_REQUEST.code(),
                    decodeException.getMessage(),
                    backupManagerHost
            ));
        } else {
            respond(routingContext, new ApiErrorResponseDto(
                    HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                    null,
                    backupManagerHost
            ));
        }
    }

    /**
     * Reached both for unmatched failures and for contexts not marked failed; the message is the
     * failure's text after the Internal Server Error prefix.
     */
    private void internalServerErrorHandler(RoutingContext routingContext) {
        final ApiErrorResponseDto errorResponseDto = new ApiErrorResponseDto(
                HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                new AdbmApiErrorDto(
                        "Internal Server Error: " + routingContext.failure().getMessage(),
                        null,
                        InternalCoreApiCode.CORE_ERROR.getValue()
                ),
                backupManagerHost
        );
        respond(routingContext, errorResponseDto);
    }

    /**
     * Sets the status from the DTO's code before ending the response, then writes the whole DTO as
     * a UTF-8 JSON body.
     */
    private void respond(RoutingContext routingContext, ApiErrorResponseDto errorResponseDto) {
        routingContext.response()
                .setStatusCode(errorResponseDto.getCode())
                .putHeader("content-type", "application/json; charset=utf-8")
                .end(Json.encode(errorResponseDto));
    }
}
