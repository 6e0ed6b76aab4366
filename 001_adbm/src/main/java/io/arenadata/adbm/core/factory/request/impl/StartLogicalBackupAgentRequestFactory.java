/*
 * Builds the agent request that starts a logical backup of one database. The decoded request
 * carries a LogicalBackupEntity whose filter, plugin, compression and parallelism options go into
 * a LogicalBackupConfigParameter, each only when it is set. The entity's boolean flags are copied
 * without such checks. Stanzas come from the inherited helper with the fixed prefix "seg" and the
 * header timeline id. The repository parameter carries the repo config id and type, plus the path
 * unless that path is null or "backups".
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.LogicalBackupConfigParameter;
import ADBM.agent.LogicalBackupRepoType;
import ADBM.agent.LogicalBackupRequest;
import ADBM.agent.LogicalRepoConfigParameter;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.dto.StartLogicalBackupRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.vertx.core.json.Json;

import java.util.Optional;

import org.springframework.stereotype.Component;

@Component("startLogicalBackupAgentRequestFactory")
public class StartLogicalBackupAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        StartLogicalBackupRequest request =
                Json.decodeValue(requestGeneratorContext.getRequest(), StartLogicalBackupRequest.class);

        LogicalBackupEntity entity = request.getLogicalBackup();
        // Each optional entity field is copied only when it is non-null, because generated
        // protobuf setters and addAll methods throw NullPointerException on null. A field left
        // unset keeps its proto default, such as an empty list, an empty string or zero.
        LogicalBackupConfigParameter.Builder backupConfigBuilder = LogicalBackupConfigParameter.newBuilder();
        Optional.ofNullable(entity.getExcludeSchema()).ifPresent(backupConfigBuilder::addAllExcludeSchemas);
        Optional.ofNullable(entity.getExcludeTable()).ifPresent(backupConfigBuilder::addAllExcludeTables);
        Optional.ofNullable(entity.getExcludeSchemaFile()).ifPresent(backupConfigBuilder::setExcludeSchemaFile);
        Optional.ofNullable(entity.getExcludeTableFile()).ifPresent(backupConfigBuilder::setExcludeTableFile);
        Optional.ofNullable(entity.getIncludeSchema()).ifPresent(backupConfigBuilder::addAllIncludeSchemas);
        Optional.ofNullable(entity.getIncludeTable()).ifPresent(backupConfigBuilder::addAllIncludeTables);
        Optional.ofNullable(entity.getIncludeSchemaFile()).ifPresent(backupConfigBuilder::setIncludeSchemaFile);
        Optional.ofNullable(entity.getIncludeTableFile()).ifPresent(backupConfigBuilder::setIncludeTableFile);
        Optional.ofNullable(entity.getPluginConfig()).ifPresent(backupConfigBuilder::setPluginConfig);
        // The compression type is converted through its getValue string. That string must equal a
        // LogicalBackupCompressionType constant name, or valueOf throws IllegalArgumentException.
        Optional.ofNullable(entity.getCompressionType())
                .ifPresent(type -> backupConfigBuilder.setCompressionType(ADBM.agent.LogicalBackupCompressionType.valueOf(type.getValue())));
        Optional.ofNullable(entity.getCompressionLevel()).ifPresent(backupConfigBuilder::setCompressionLevel);
        Optional.ofNullable(entity.getJobs()).ifPresent(backupConfigBuilder::setJobs);
        Optional.ofNullable(entity.getCopyQueueSize()).ifPresent(backupConfigBuilder::setCopyQueueSize);

        LogicalRepoConfigParameter.Builder repoConfigBuilder = LogicalRepoConfigParameter.newBuilder();
        // A null path or the literal "backups" leaves repoPath unset, so the agent receives the
        // proto default. Any other path, for example "/data/bk", is sent as given.
        if (request.getRepoPath() != null && !request.getRepoPath().equals("backups")) {
            repoConfigBuilder.setRepoPath(request.getRepoPath());
        }

        // The flags below are passed with no null guard, unlike the optional fields above. The
        // repo type maps through its getValue string onto a LogicalBackupRepoType constant name,
        // and a value with no matching constant throws IllegalArgumentException.
        return LogicalBackupRequest.newBuilder()
                .setHeaders(headers)
                .setDbName(entity.getDatabase())
                .setBackupConfigParam(backupConfigBuilder
                        .setBackupConfigId(entity.getConfigId())
                        .setIsDataOnly(entity.getIsDataOnly())
                        .setIdDebug(entity.getIsDebug())
                        .setIsIncremental(entity.getIsIncremental())
                        .setIsWithoutGlobals(entity.getIsWithoutGlobals())
                        .setIsLeafPartitionData(entity.getIsLeafPartitionData())
                        .setIsMetadataOnly(entity.getIsMetadataOnly())
                        .setIsNoCompression(entity.getIsNoCompression())
                        .setIsNoInherits(entity.getIsNoInherits())
                        .setIsNoHistory(entity.getIsNoHistory())
                        .setIsSingleDataFile(entity.getIsSingleDataFile())
                        .setIsWithStats(entity.getIsWithStats())
                        .setIsVerbose(entity.isVerbose())
                        .setIsQuiet(entity.isQuiet())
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
        return AgentGrpcMethod.START_LOGICAL_BACKUP;
    }

}
