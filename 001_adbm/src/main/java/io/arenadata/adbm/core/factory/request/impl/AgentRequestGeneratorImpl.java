/*
 * Sends request creation to the factory registered for the context's gRPC method. The constructor
 * receives every AgentRequestFactory bean and indexes them by getGrpcMethod. create looks up the
 * context's method and delegates to that factory.
 */
package io.arenadata.adbm.core.factory.request.impl;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.dto.agent.request.AgentRequest;
import io.arenadata.adbm.core.factory.request.AgentRequestFactory;
import io.arenadata.adbm.core.factory.request.AgentRequestGenerator;

import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component
public class AgentRequestGeneratorImpl implements AgentRequestGenerator {
    private final Map<AgentGrpcMethod, AgentRequestFactory> requestFactoryMap;

    public AgentRequestGeneratorImpl(List<AgentRequestFactory> agentRequestFactories) {
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two factories
        // reporting the same method stop construction.
        requestFactoryMap = agentRequestFactories.stream()
                .collect(Collectors.toMap(AgentRequestFactory::getGrpcMethod, Function.identity()));
    }

    @Override
    public AgentRequest create(CreateAgentRequestContext requestGeneratorContext) {
        // A method with no registered factory, or a null method, raises
        // UnsupportedOperationException naming the method.
        return Optional.ofNullable(requestFactoryMap.get(requestGeneratorContext.getGrpcMethod()))
                .map(factory -> factory.create(requestGeneratorContext))
                .orElseThrow(() -> new UnsupportedOperationException(String.format("Factory for grpc method %s is not implemented", requestGeneratorContext.getGrpcMethod())));
    }
}
