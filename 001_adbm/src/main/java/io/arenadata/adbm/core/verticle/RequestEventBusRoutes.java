/*
 * Gives each event-bus address used by ActionVerticle a name. getPath returns the address string
 * that its consumers register on, and senders must send to the same string.
 */
package io.arenadata.adbm.core.verticle;

/**
 * Constant names and their paths differ in form, for example the terminate stop path has no
 * "-route" segment.
 */
public enum RequestEventBusRoutes {
    ACTION_ROUTE_STOP("action-route.stop"),
    ACTION_TERMINATE_ROUTE_STOP("action-terminate.stop"),
    ACTION_ROUTE_ERROR("action-route.error"),
    ACTION_TERMINATE_ROUTE_ERROR("action-terminate-route.error"),
    AGENT_RESPONSE("agent-response"),
    AGENT_PROGRESS_RESPONSE("agent-progress-response"),
    AGENT_ISSUE("agent-issue");

    private final String path;

    RequestEventBusRoutes(String path) {
        this.path = path;
    }

    public String getPath() {
        return path;
    }
}
