/*
 * Checks over gRPC, through the agent stub provider, whether the Patroni process is running on the
 * host served by the given agent.
 */
package io.arenadata.adbm.core.service.impl.adpg;

import com.google.protobuf.Empty;

import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.service.grpc.impl.AdpgcAgentServiceStubProvider;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Service;

@Slf4j
@Service
@RequiredArgsConstructor
public class AdpgPatroniService {
    private final AdpgcAgentServiceStubProvider agentServiceStubProvider;

    /**
     * Sends an empty request and reduces the reply to its isRunning flag.
     */
    public boolean checkPatroniProcessIsRunning(AgentServerStub executor) {
        return agentServiceStubProvider.apply(executor.getAgentServer(), agentStub ->
               agentStub.checkPatroniProcessState(Empty.newBuilder().build()))
                .getIsRunning();
    }
}
