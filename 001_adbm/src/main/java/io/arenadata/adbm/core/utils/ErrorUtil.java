/*
 * Converts an exception into an ActionErrorDto carrying an HTTP status code and the given host,
 * and getErrorResult JSON-encodes that DTO. The instanceof checks run in order, so the first
 * matching branch decides the status and payload. Agent response failures keep their errors and
 * agent responses, IllegalArgumentException maps to 400, AdbmException supplies its own status
 * code, and anything else becomes a 500 whose message includes the first 15 stack frames.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.core.api.common.exception.AdbmException;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.exception.agent.AgentResponseProcessingException;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.Json;

import java.util.Arrays;
import java.util.stream.Collectors;

public class ErrorUtil {
    private static final int STACK_TRACE_LIMIT = 15;

    public static String getErrorResult(Exception exception, String backupManagerHost) {
        return Json.encode(getActionErrorDto(exception, backupManagerHost));
    }

    public static ActionErrorDto getActionErrorDto(final Exception exception, String backupManagerHost) {
        if (exception instanceof AgentResponseProcessingException) {
            var agentException = (AgentResponseProcessingException) exception;
            return new ActionErrorDto(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                    backupManagerHost,
                    agentException.getErrors(),
                    agentException.getAgentResponses()
            );
        } else if (exception instanceof IllegalArgumentException) {
            return new ActionErrorDto(HttpResponseStatus.BAD_REQUEST.code(),
                    backupManagerHost,
                    exception.getMessage()
            );
        } else if (exception instanceof AdbmException) {
            return new ActionErrorDto(((AdbmException) exception).getStatusCode(),
                    backupManagerHost,
                    exception.getMessage()
            );
        } else {
            // A null message is rendered as the text "null" by string concatenation, followed by
            // at most 15 frames, one per line.
            String message = exception.getMessage() + "\n" +
                    Arrays.stream(exception.getStackTrace())
                            .limit(STACK_TRACE_LIMIT)
                            .map(StackTraceElement::toString)
                            .collect(Collectors.joining("\n"));

            return new ActionErrorDto(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(), backupManagerHost, message);
        }
    }
}
