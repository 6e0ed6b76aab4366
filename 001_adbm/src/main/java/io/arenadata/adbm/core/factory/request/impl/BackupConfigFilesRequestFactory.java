/*
 * Builds a BackupConfigFilesRequest that names the source backup configuration, the stanzas of the
 * context's segments and the config file names from the inherited getConfigFileNames. The request
 * text decodes to a ConfigFilesRequest, whose stream flag decides whether stream fields are added.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigFilesRequest;
import ADBM.agent.BackupConfigParameter;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import lombok.val;

import org.springframework.stereotype.Component;

@Component("backupConfigFilesRequestFactory")
public class BackupConfigFilesRequestFactory extends AbstractConfigFilesRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        val request = Json.decodeValue(requestGeneratorContext.getRequest(), ConfigFilesRequest.class);
        val files = getConfigFileNames(requestGeneratorContext);

        // The config parameter identifies the source backup configuration by id and repository
        // hash; the stanza name of that same configuration seeds the stanza list.
        val requestBuilder = BackupConfigFilesRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getSourceBackupConfig().getId())
                        .setRepoHash(request.getSourceBackupConfig().getRepoHash())
                        .build())
                .addAllStanza(getStanzaList(request.getSourceBackupConfig().getStanzaName(),
                        headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations()))
                .addAllFiles(files);
        // Stream fields are set only for stream requests; otherwise isForStream and streamId keep
        // their protobuf defaults.
        if (request.isForStream()) {
            return requestBuilder.setIsForStream(true).setStreamId(request.getStreamId()).build();
        } else {
            return requestBuilder.build();
        }
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.BACKUP_CONFIG_FILES;
    }
}
