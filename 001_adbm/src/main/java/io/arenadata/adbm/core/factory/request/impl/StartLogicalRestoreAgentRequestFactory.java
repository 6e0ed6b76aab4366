/*
 * Builds the agent request that restores a named logical backup. The decoded request holds a
 * CreateLogicalRestoreRequestDto whose params supply redirect targets, schema and table filters,
 * plugin config and parallelism. Each of these is copied into a LogicalRestoreConfigParameter only
 * when it is set, while the boolean flags are copied directly. Stanzas come from the inherited
 * helper with prefix "seg" and the header timeline id. The repository parameter is built as for
 * logical backups, leaving out the path when it is null or "backups".
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalBackupRepoType;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.agent.LogicalRestoreConfigParameter;
import ADBM.agent.LogicalRestoreRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.api.backup.logical.model.LogicalRestoreParamsDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.restore.dto.StartLogicalRestoreRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component("startLogicalRestoreAgentRequestFactory")
public class StartLogicalRestoreAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        StartLogicalRestoreRequest request =
                Json.decodeValue(requestGeneratorContext.getRequest(), StartLogicalRestoreRequest.class);

        // The request dto and its params are dereferenced without checks, so both must be present
        // in the decoded JSON, or a NullPointerException is thrown here.
        CreateLogicalRestoreRequestDto config = request.getRequestDto();
        LogicalRestoreParamsDto params = config.getParams();
        // Optional values are copied only when they are non-null, because protobuf setters reject
        // null. Unset fields keep their proto defaults, so a missing redirect database, for
        // example, leaves redirectDb as an empty string.
        LogicalRestoreConfigParameter.Builder restoreConfigBuilder = LogicalRestoreConfigParameter.newBuilder();
        Optional.ofNullable(params.getRedirectDb()).ifPresent(restoreConfigBuilder::setRedirectDb);
        Optional.ofNullable(params.getRedirectSchema()).ifPresent(restoreConfigBuilder::setRedirectSchema);
        Optional.ofNullable(params.getExcludeSchema()).ifPresent(restoreConfigBuilder::addAllExcludeSchemas);
        Optional.ofNullable(params.getExcludeTable()).ifPresent(restoreConfigBuilder::addAllExcludeTables);
        Optional.ofNullable(params.getExcludeSchemaFile()).ifPresent(restoreConfigBuilder::setExcludeSchemaFile);
        Optional.ofNullable(params.getExcludeTableFile()).ifPresent(restoreConfigBuilder::setExcludeTableFile);
        Optional.ofNullable(params.getIncludeSchema()).ifPresent(restoreConfigBuilder::addAllIncludeSchemas);
        Optional.ofNullable(params.getIncludeTable()).ifPresent(restoreConfigBuilder::addAllIncludeTables);
        Optional.ofNullable(params.getIncludeSchemaFile()).ifPresent(restoreConfigBuilder::setIncludeSchemaFile);
        Optional.ofNullable(params.getIncludeTableFile()).ifPresent(restoreConfigBuilder::setIncludeTableFile);
        Optional.ofNullable(params.getPluginConfig()).ifPresent(restoreConfigBuilder::setPluginConfig);
        Optional.ofNullable(params.getJobs()).ifPresent(restoreConfigBuilder::setJobs);
        Optional.ofNullable(params.getCopyQueueSize()).ifPresent(restoreConfigBuilder::setCopyQueueSize);

        // A path of "backups" or null leaves repoPath unset, and any other value is sent
        // unchanged.
        LogicalRepoConfigParameter.Builder repoConfigBuilder = LogicalRepoConfigParameter.newBuilder();
        if (request.getRepoPath() != null && !request.getRepoPath().equals("backups")) {
            repoConfigBuilder.setRepoPath(request.getRepoPath());
        }

        // The flags are set with no null guard, unlike the optional values above. The repo type
        // maps through its getValue string onto a LogicalBackupRepoType constant name, and valueOf
        // throws IllegalArgumentException when no constant matches.
        return LogicalRestoreRequest.newBuilder()
                .setHeaders(headers)
                .setBackupName(config.getBackupName())
                .setRestoreConfigParam(restoreConfigBuilder
                        .setIsDataOnly(params.getIsDataOnly())
                        .setIsMetadataOnly(params.getIsMetadataOnly())
                        .setIsIncremental(params.getIsIncremental())
                        .setIsWithGlobals(params.getIsWithGlobals())
                        .setIsCreateDb(params.getIsCreateDb())
                        .setIsOnErrorContinue(params.getIsOnErrorContinue())
                        .setIsResizeCluster(params.getIsResizeCluster())
                        .setIsRunAnalyze(params.getIsRunAnalyze())
                        .setIsWithStats(params.getIsWithStats())
                        .setIsTruncateTable(params.getIsTruncateTable())
                        .setIsVerbose(params.getIsVerbose())
                        .setIsQuiet(params.getIsQuiet())
                        .build())
                .addAllStanza(getStanzaList("seg",
                        headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations()))
                .setRepoConfigParam(repoConfigBuilder
                        .setRepoConfigId(request.getRepoConfigId())
                        .setRepoType(LogicalBackupRepoType.valueOf(request.getRepoType().getValue()))
                        .build())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_LOGICAL_RESTORE;
    }

}
