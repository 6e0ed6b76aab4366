/*
 * Decodes a JSON DeleteLogicalBackupRequest and builds the agent message that deletes logical
 * backups. Each backup entry becomes a DeleteLogicalBackupInfo, with optional fields set only when
 * present. A stanza list for the header's timeline is derived from the context's segment
 * configurations with the prefix "seg".
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalBackupRepoType;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.DeleteLogicalBackupRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

@Component("deleteLogicalBackupAgentRequestFactory")
public class DeleteLogicalBackupAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        DeleteLogicalBackupRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), DeleteLogicalBackupRequest.class);
        return ADBM.agent.DeleteLogicalBackupRequest.newBuilder()
                .setHeaders(headers)
                .addAllBackupsInfo(request.getBackupsInfo().stream().map(
                        backupInfo -> {
                            ADBM.agent.DeleteLogicalBackupInfo.Builder delBackupInfoBuilder = ADBM.agent.DeleteLogicalBackupInfo.newBuilder();
                            // The repo path is sent only when it is non-null and differs from the
                            // literal "backups". In the other cases the field keeps its protobuf
                            // default.
                            if (backupInfo.getRepoPath() != null && !backupInfo.getRepoPath().equals("backups")) {
                                delBackupInfoBuilder.setRepoPath(backupInfo.getRepoPath());
                            }
                            // Protobuf builder setters reject null, so the plugin config is set
                            // only when present.
                            if (backupInfo.getPluginConfig() != null) {
                                delBackupInfoBuilder.setPluginConfig(backupInfo.getPluginConfig());
                            }
                            // The repo type is mapped by name: the DTO's value must match a
                            // LogicalBackupRepoType constant, or valueOf throws
                            // IllegalArgumentException.
                            return delBackupInfoBuilder
                                    .setRepoConfigId(backupInfo.getRepoConfigId())
                                    .setBackupName(backupInfo.getBackupName())
                                    .setRepoType(LogicalBackupRepoType.valueOf(backupInfo.getRepoType().getValue()))
                                    .build();
                        })
                        .collect(Collectors.toList()))
                .addAllStanza(getStanzaList("seg", headers.getTimelineId(), requestGeneratorContext.getSegmentConfigurations()))
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.DELETE_LOGICAL_BACKUP;
    }
}
