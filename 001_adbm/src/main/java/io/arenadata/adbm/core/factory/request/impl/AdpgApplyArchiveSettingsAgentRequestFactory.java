/*
 * Builds the apply-archive-settings agent message from the context's JSON request, decoded into
 * ApplyArchiveSettingsRequestDto. The archive mode is always copied, while the archive and restore
 * commands are copied only when present.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.adpg.applybackupconfig.dto.ApplyArchiveSettingsRequestDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adpgc.grpc.common.AdpgcAgentModel;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

@Component
public class AdpgApplyArchiveSettingsAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        ApplyArchiveSettingsRequestDto request = Json.decodeValue(requestGeneratorContext.getRequest(),
                ApplyArchiveSettingsRequestDto.class);
        AdpgcAgentModel.ApplyArchiveSettingsRequest.Builder result = AdpgcAgentModel.ApplyArchiveSettingsRequest.newBuilder()
                .setHeaders(headers)
                .setArchiveMode(request.getArchiveMode());
        // Protobuf builder setters throw on null, so an absent command is left unset and keeps the
        // message default instead of failing the build.
        if (request.getArchiveCommand() != null) {
            result.setArchiveCommand(request.getArchiveCommand());
        }
        if (request.getRestoreCommand() != null) {
            result.setRestoreCommand(request.getRestoreCommand());
        }
        return result.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        // Key under which AgentRequestGeneratorImpl registers this factory; no other factory may
        // report the same method.
        return AgentGrpcMethod.ADPG_APPLY_ARCHIVE_SETTINGS;
    }
}
