/*
 * Builds the restart-cluster agent request by decoding the context's JSON into
 * RestartAdpgClusterRequestDto. It copies the scope and pending flag next to the shared headers.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.RestartAdpgClusterRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

@Component
public class AdpgRestartClusterAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // Json.decodeValue throws a Vert.x DecodeException when the JSON does not fit the DTO, so
        // no message is built in that case.
        RestartAdpgClusterRequestDto request = Json.decodeValue(requestGeneratorContext.getRequest(), RestartAdpgClusterRequestDto.class);
        return AdpgcAgentModel.RestartAdpgClusterRequest.newBuilder()
                .setHeaders(headers)
                .setScope(request.getScope())
                .setIsPending(request.isPending())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        // Lookup key in AgentRequestGeneratorImpl; a second factory reporting this method would
        // stop construction.
        return AgentGrpcMethod.ADPG_RESTART_CLUSTER;
    }
}
