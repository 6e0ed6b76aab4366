/*
 * Builds the agent request that restores configuration files for a set of stanzas from a source
 * backup config. The decoded JSON payload gives the source config, the cleanup and archive-mode
 * flags, and optional stream settings. The file name set and the stanza list come from helpers
 * inherited from AbstractConfigFilesRequestFactory. The stanza list is built from the source
 * stanza name, the header timeline id and the context's segment configurations.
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

import org.springframework.stereotype.Component;

@Component("restoreConfigFilesAgentRequestFactory")
public class RestoreConfigFilesAgentRequestFactory extends AbstractConfigFilesRequestFactory {

    @Override
    public Object createRequest(Headers headers,
                                CreateAgentRequestContext requestGeneratorContext) {
        ConfigFilesRequest request = Json.decodeValue(requestGeneratorContext.getRequest(),
                ConfigFilesRequest.class);

        Set<String> files = getConfigFileNames(requestGeneratorContext);

        RestoreConfigFilesRequest.Builder requestBuilder = RestoreConfigFilesRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getSourceBackupConfig().getId())
                        .setRepoHash(request.getSourceBackupConfig().getRepoHash())
                        .build())
                .addAllStanza(getStanzaList(request.getSourceBackupConfig().getStanzaName(),
                        headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations()))
                .addAllFiles(files)
                .setNeedCleanupFiles(request.isNeedCleanupFiles())
                .setNeedOverwriteArchiveMode(request.isNeedOverwriteArchiveMode());

        // Archive mode is optional, and when it is absent the proto field keeps its default. The
        // enum name is upper-cased before the proto valueOf lookup, so a name with no matching
        // proto constant throws IllegalArgumentException.
        if (request.getArchiveMode() != null) {
            requestBuilder.setArchiveMode(RestoreConfigFilesRequest.ArchiveMode.valueOf(request.getArchiveMode().name().toUpperCase()));
        }

        // Stream fields are set only for stream restores. Otherwise isForStream stays false and
        // streamId stays at its proto default.
        if (request.isForStream()) {
            return requestBuilder
                    .setIsForStream(true)
                    .setStreamId(request.getStreamId())
                    .build();
        } else {
            return requestBuilder.build();
        }
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.RESTORE_CONFIG_FILES;
    }

}
