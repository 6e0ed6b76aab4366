/*
 * Direct endpoint names for the terminate routes; three are consumed as named routes, and the
 * post-process name is used to build the gRPC request endpoint.
 */
package io.arenadata.adbm.core.camel.terminate;

public interface TerminateRoutes {
    String DIRECT_TERMINATE_COMMAND_IN_AGENTS = "direct:terminate_sendCommandToAgents";
    String TERMINATE_ON_AGENTS_POST_PROCESS = "direct:terminate_commandToAgentsPostProcess";
    String DIRECT_TERMINATE_COMMAND_FINISH = "direct:terminate_finish";
    String DIRECT_ERROR = "direct:terminate_error";
}
