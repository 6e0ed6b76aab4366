/*
 * Builds the agent gRPC request for restoring configuration files. It decodes the context's JSON
 * body, adds the file names and per-segment stanza entries from the inherited helpers, and sets
 * stream fields only when requested. It reports RESTORE_CONFIG_FILES as the method it serves.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.RestoreConfigFilesRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Set;

import lombok.val;
import org.springframework.stereotype.Component;

@Component("restoreConfigFilesRequestFactory")
public class RestoreConfigFilesRequestFactory extends AbstractConfigFilesRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // The context's request string must be JSON that matches ConfigFilesRequest, or Vert.x
        // Json.decodeValue throws a DecodeException.
        var request = Json.decodeValue(requestGeneratorContext.getRequest(), ConfigFilesRequest.class);
        Set<String> files = getConfigFileNames(requestGeneratorContext);
        // The backup config id, repo hash and stanza name all come from the source backup config,
        // so it must be non-null here.
        val requestBuilder= RestoreConfigFilesRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getSourceBackupConfig().getId())
                        .setRepoHash(request.getSourceBackupConfig().getRepoHash())
                        .build())
                .addAllStanza(getStanzaList(request.getSourceBackupConfig().getStanzaName(),
                        headers.getTimelineId(), requestGeneratorContext.getSegmentConfigurations()))
                .addAllFiles(files)
                .setNeedCleanupFiles(request.isNeedCleanupFiles());
        // For non-stream requests, the built message keeps the protobuf default values for
        // isForStream and streamId.
        if (request.isForStream()) {
            return requestBuilder.setIsForStream(true).setStreamId(request.getStreamId()).build();
        } else {
            return requestBuilder.build();
        }
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RESTORE_CONFIG_FILES;
    }
}
