/*
 * Three outcome constants: success, or failure of requests or of responses.
 */
package io.arenadata.adbm.core.camel.common.model;

public enum AgentRequestProcessingResult {
    SUCCESS,
    REQUESTS_FAILED,
    RESPONSES_FAILED
}
