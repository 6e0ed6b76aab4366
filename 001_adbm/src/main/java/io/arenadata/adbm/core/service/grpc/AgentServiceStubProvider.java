/*
 * Runs a caller's function against a blocking agent-service stub for a server address, optionally
 * with a timeout.
 */
package io.arenadata.adbm.core.service.grpc;

import ADBM.AdbmAgentServiceGrpc;

import java.util.function.Function;

public interface AgentServiceStubProvider {

  <T> T apply(String agentServer, Function<AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub, T> function);

  <T> T apply(String agentServer, Function<AdbmAgentServiceGrpc.AdbmAgentServiceBlockingStub, T> function, int timeout);

}
