/*
 * Builds the gRPC message that tells an agent to replace its backup config file with the draft
 * version, identifying the config by id only. The JSON payload is decoded into a request whose
 * embedded backup config supplies both that id and the timeline id. The method enum tells the
 * caller which agent call carries the message.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.reapplybackupconfig.dto.ReplaceWithDraftBackupConfigFileRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.vertx.core.json.Json;

import org.springframework.stereotype.Component;

@Component
public class ReplaceWithDraftBackupConfigFileAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        ReplaceWithDraftBackupConfigFileRequest replaceWithDraftBackupConfigFileRequest = Json.decodeValue(requestGeneratorContext.getRequest(),
                ReplaceWithDraftBackupConfigFileRequest.class);
        BackupConfigEntity backupConfig = replaceWithDraftBackupConfigFileRequest.getBackupConfig();
        // The headers are rebuilt so that the timeline id sent to the agent comes from the backup
        // config, not from the timeline in the incoming headers.
        Headers newHeaders = headers.toBuilder().setTimelineId(backupConfig.getTimelineId()).build();
        return ADBM.agent.ReplaceWithDraftBackupConfigFileRequest.newBuilder()
                .setHeaders(newHeaders)
                .setBackupConfigId(backupConfig.getId())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.REPLACE_WITH_DRAFT_PGBACKREST_CONFIG_FILE;
    }

}
