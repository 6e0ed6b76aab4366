/*
 * Builds the update-config-files agent request, an empty message that carries only the shared
 * headers. The context's JSON request is never read.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;

import org.springframework.stereotype.Component;

@Component
public class AdpgUpdateConfigFilesAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        return AdpgcAgentModel.EmptyRequest.newBuilder().setHeaders(headers).build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        // Lookup key in AgentRequestGeneratorImpl; a second factory reporting this method would
        // stop construction.
        return AgentGrpcMethod.ADPG_UPDATE_CONFIG_FILES;
    }
}
