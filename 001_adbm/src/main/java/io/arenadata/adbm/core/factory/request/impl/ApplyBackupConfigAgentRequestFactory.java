/*
 * Turns a backup configuration, received as JSON text in the request context, into one
 * ApplyBackupConfigRequest for the agent's apply-config call. createRequest decodes the JSON into
 * a BackupConfigEntity. It then hands that entity to helper methods, each of which builds one
 * nested section: repository, timeouts, compression, general, run and config-parameter options.
 * The stanza and temporary-stanza lists come from inherited helpers, fed with the stanza name, the
 * header timeline id and the context's segment configurations. Only the config-parameter section
 * reads outside state, by looking the cluster up through ClusterService.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.ApplyBackupConfigRequest;
import ADBM.agent.BackupCompressionOption;
import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupGeneralOption;
import ADBM.agent.BackupRepositoryOption;
import ADBM.agent.BackupRunOptionParams;
import ADBM.agent.BackupTimeoutOption;
import ADBM.agent.ConsoleLogLevel;
import ADBM.agent.FileLogLevel;
import ADBM.agent.LogLevel;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.ClusterType;
import io.vertx.core.json.Json;

import java.util.List;

import lombok.NonNull;
import lombok.RequiredArgsConstructor;
import lombok.val;

import org.springframework.stereotype.Component;

@Component("applyBackupConfigAgentRequestFactory")
@RequiredArgsConstructor
public class ApplyBackupConfigAgentRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Fork value attached to the config parameter only when the target cluster's type is ADB;
     * other cluster types get no fork.
     */
    private static final String ADB_FORK = "GPDB";
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;
    private final ClusterService clusterService;

    @Override
    public Object createRequest(Headers headers, @NonNull CreateAgentRequestContext requestGeneratorContext) {
        // Json.decodeValue throws a DecodeException when the request text is not valid JSON for
        // BackupConfigEntity, so nothing is built for malformed input.
        val backupConfig = Json.decodeValue(requestGeneratorContext.getRequest(), BackupConfigEntity.class);
        // Every helper reads the same decoded entity; the temp stanza list also needs the entity's
        // temporary port base and directory.
        return ApplyBackupConfigRequest.newBuilder()
                .setHeaders(headers)
                .addAllStanza(getStanzaList(backupConfig.getStanzaName(), headers.getTimelineId(), requestGeneratorContext.getSegmentConfigurations()))
                .addAllTempStanza(getTempStanzaList(backupConfig.getStanzaName(), headers.getTimelineId(),
                        requestGeneratorContext.getSegmentConfigurations(), backupConfig.getTmpPortBase(), backupConfig.getTmpDir()))
                .setRepositoryOps(getRepositoryOps(backupConfig))
                .addAllTimeoutOps(getBackupTimoutOptions(backupConfig))
                .setCompressionOps(getCompressionOps(backupConfig))
                .setGeneralOps(getGeneralOps(backupConfig))
                .setRunOps(getRunOps(backupConfig))
                .setBackupConfigParam(getBackupConfigParam(backupConfig))
                .build();
    }

    /**
     * Copies the archive settings as they are and converts the storage wrapper into its protobuf
     * message through the injected mapper.
     */
    BackupRepositoryOption getRepositoryOps(BackupConfigEntity backupConfig) {
        val storageWrapper = backupConfig.getBackupConfigStorageWrapper();
        return BackupRepositoryOption.newBuilder()
                .setArchiveCommand(backupConfig.getArchiveCommand())
                .setArchiveTimeout(backupConfig.getArchiveTimeout())
                .setExcludePath(backupConfig.getExcludePath())
                .setStorage(backupRepositoryStorageMapper.toMessage(storageWrapper))
                .build();
    }

    /**
     * Produces exactly three entries in the fixed order DB, PROTOCOL, IO, each with the matching
     * millisecond value from the entity; List.of returns an unmodifiable list.
     */
    List<BackupTimeoutOption> getBackupTimoutOptions(BackupConfigEntity backupConfig) {
        BackupTimeoutOption backupTimeoutOptionDb = BackupTimeoutOption.newBuilder()
                .setTimeoutType(BackupTimeoutOption.BackupTimeoutType.DB)
                .setTimeoutMs(backupConfig.getDbTimeout())
                .build();
        BackupTimeoutOption backupTimeoutOptionProtocol = BackupTimeoutOption.newBuilder()
                .setTimeoutType(BackupTimeoutOption.BackupTimeoutType.PROTOCOL)
                .setTimeoutMs(backupConfig.getProtocolTimeout())
                .build();
        BackupTimeoutOption backupTimeoutOptionIo = BackupTimeoutOption.newBuilder()
                .setTimeoutType(BackupTimeoutOption.BackupTimeoutType.IO)
                .setTimeoutMs(backupConfig.getIoTimeout())
                .build();
        return List.of(
                backupTimeoutOptionDb,
                backupTimeoutOptionProtocol,
                backupTimeoutOptionIo
        );
    }

    /**
     * Enum fields are mapped by constant name, so the entity's enums and the protobuf enums must
     * share names; a name missing on the protobuf side makes valueOf throw
     * IllegalArgumentException.
     */
    BackupCompressionOption getCompressionOps(BackupConfigEntity backupConfig) {
        return BackupCompressionOption.newBuilder()
                .setBufferSize(Long.parseLong(backupConfig.getBufferSize().toString()))
                .setBufferSizeUnit(BackupCompressionOption.BufferSizeUnit.valueOf(backupConfig.getBufferSizeUnit().name()))
                .setLevel(backupConfig.getCompressLevel())
                .setCompressionType(BackupCompressionOption
                        .BackupCompressionType.valueOf(backupConfig.getCompressType().name()))
                .setProcessMax(backupConfig.getProcessMax())
                .build();
    }

    /**
     * Both log levels are wrapped in their own message types but share the LogLevel enum, so each
     * entity level name must exist in LogLevel.
     */
    BackupGeneralOption getGeneralOps(BackupConfigEntity backupConfig) {
        return BackupGeneralOption.newBuilder()
                .setFullNum(backupConfig.getFullNum())
                .setDiffNum(backupConfig.getDiffNum())
                .setConsoleLogLevel(ConsoleLogLevel.newBuilder()
                        .setLogLevel(LogLevel.valueOf(backupConfig.getConsoleLogLevel().name())).build())
                .setFileLogLevel(FileLogLevel.newBuilder()
                        .setLogLevel(LogLevel.valueOf(backupConfig.getFileLogLevel().name())).build())
                .setBundleSize(backupConfig.getBundleSize())
                .setBundleSizeUnit(BackupGeneralOption.BundleSizeUnit.valueOf(backupConfig.getBundleSizeUnit().name()))
                .setBundleLimit(backupConfig.getBundleLimit())
                // proto enum constants of the bundle limit unit carry a leading underscore
                .setBundleLimitUnit(BackupGeneralOption.BundleLimitUnit.valueOf("_" + backupConfig.getBundleLimitUnit().name()))
                .setUseBlockIncrementalBackup(backupConfig.isUseBlockIncrementalBackup())
                .setUseChecksums(backupConfig.isUseChecksums())
                .build();
    }

    /**
     * Sends only the fast-start flag, taken from the value held by the entity's fastStart field.
     */
    BackupRunOptionParams getRunOps(BackupConfigEntity backupConfig) {
        return BackupRunOptionParams.newBuilder()
                .setFastStart(backupConfig.getFastStart().getValue())
                .build();
    }

    /**
     * Identifies the applied configuration by id and repository hash, looking the cluster up by
     * the entity's cluster id; the fork is added only for ADB clusters and otherwise stays at the
     * protobuf default.
     */
    private BackupConfigParameter getBackupConfigParam(BackupConfigEntity backupConfig) {
        val cluster = clusterService.get(backupConfig.getClusterId());
        val backupConfigParameterBuilder = BackupConfigParameter.newBuilder()
                .setBackupConfigId(backupConfig.getId())
                .setRepoHash(backupConfig.getRepoHash());

        if (cluster.getType().equals(ClusterType.ADB)) {
            backupConfigParameterBuilder.setFork(ApplyBackupConfigAgentRequestFactory.ADB_FORK);
        }
        return backupConfigParameterBuilder.build();
    }

    /**
     * Names the agent gRPC method that requests from this factory are bound to.
     */
    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.APPLY_CONFIG;
    }

}
