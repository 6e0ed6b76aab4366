/*
 * Builds the agent request that starts a physical backup. The decoded JSON request supplies the
 * backup config id, repo hash, backup type, and the resume and delta flags. The inherited stanza
 * helper turns the stanza name, the header timeline id and the context's segment configurations
 * into the stanza list.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupType;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.startphysicalbackup.dto.StartBackupRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

@Component("startBackupAgentRequestFactory")
public class StartBackupAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers,
                                CreateAgentRequestContext requestGeneratorContext) {
        StartBackupRequest request = Json.decodeValue(requestGeneratorContext.getRequest(),
                StartBackupRequest.class);

        // The backup type is mapped by enum constant name, so the API enum and BackupType must
        // share names, or valueOf throws IllegalArgumentException.
        return ADBM.agent.StartBackupRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .build())
                .setType(BackupType.valueOf(request.getRequestDto().getBackupType().name()))
                .addAllStanza(getStanzaList(request.getStanzaName(),
                        headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations()))
                .setResume(request.isResume())
                .setDelta(request.getRequestDto().getIsDelta())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_BACKUP;
    }

}
