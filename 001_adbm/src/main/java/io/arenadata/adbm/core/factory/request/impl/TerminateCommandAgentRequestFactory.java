/*
 * Builds the agent TerminateRequest for the TERMINATE call. createRequest takes the force, kill
 * and backup config parameters from the decoded JSON request. The stanza list comes from the
 * inherited getStanzaList, using the stanza name of the cluster's current backup config, the
 * header timeline and the context segments. Resolving that stanza name queries the cluster and
 * backup config services on every call.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.Stanza;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.terminate.dto.TerminateRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import java.util.Optional;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Фабрика для создания request для terminate command в RPC
 */
@Component("terminateCommandAgentRequestFactory")
@RequiredArgsConstructor
public class TerminateCommandAgentRequestFactory extends AbstractAgentRequestFactory {

    /**
     * Used only to resolve the cluster's backup config and its stanza name.
     */
    private final ClusterService clusterService;
    private final BackupConfigService backupConfigService;

    /**
     * Создание DTO для grpc TerminateRequest
     *
     * @param headers                   системные параметры (сессия, таймлайн, выбранный хост)
     * @param requestGeneratorContext   таймаут и др. параметры запроса
     */
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        TerminateRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), TerminateRequest.class);
        // The stanza name comes from the cluster's stored backup config, independent of the
        // backupConfigId in the request, which only fills the BackupConfigParam.
        Iterable<Stanza> stanzaList = getStanzaList(
                getBackupConfigByClusterId(requestGeneratorContext.getClusterId()).getStanzaName(),
                headers.getTimelineId(),
                requestGeneratorContext.getSegmentConfigurations());

        return ADBM.agent.TerminateRequest.newBuilder()
                .setHeaders(headers)
                .setForce(request.isForce())
                .setKill(request.isKill())
                .addAllStanza(stanzaList)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .build())
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.TERMINATE;
    }

    /**
     * Two failures are told apart, both as IllegalStateException: a cluster with no backup config
     * id, and an id for which the backup config service returns null. The config lookup runs only
     * when the cluster has an id.
     */
    private BackupConfigEntity getBackupConfigByClusterId(Integer clusterId){
        ClusterEntity cluster = clusterService.getActive(clusterId);
        return Optional.ofNullable(cluster.getBackupConfigId())
                .map(backupConfigId -> Optional.ofNullable(backupConfigService.get(backupConfigId))
                        .orElseThrow(() -> new IllegalStateException(String.format("Couldn't find backup config by id %s", backupConfigId))))
                .orElseThrow(() -> new IllegalStateException(String.format("There is no actual backup config for clusterId %s", clusterId)));
    }
}
