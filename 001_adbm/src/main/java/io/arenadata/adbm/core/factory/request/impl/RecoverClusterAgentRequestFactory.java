/*
 * Builds the agent RecoverClusterRequest from the decoded JSON request, carrying the headers and
 * the flag that tells whether mirrors were restored.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.recover.cluster.dto.RecoverClusterRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

/**
 * Фабрика формирования запроса ADBM.agent.RecoverClusterRequest для восстановления кластера
 */
@Component("recoverClusterAgentRequestFactory")
public class RecoverClusterAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        RecoverClusterRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), RecoverClusterRequest.class);

        // No segment configuration is read; the request depends only on the headers and that one
        // flag.
        return ADBM.agent.RecoverClusterRequest
                .newBuilder()
                .setHeaders(headers)
                .setIsMirrorsRestored(request.isMirrorsRestored())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RECOVER_CLUSTER;
    }
}
