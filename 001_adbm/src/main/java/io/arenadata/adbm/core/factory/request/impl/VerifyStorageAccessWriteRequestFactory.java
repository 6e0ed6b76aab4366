/*
 * Builds a write-access VerifyStorageRequest for the VERIFY_STORAGE_WRITABILITY call from a JSON
 * list of backup storages. Each storage is mapped through the injected mapper, and each storage id
 * is sent once.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.BackupStorageList;
import io.vertx.core.json.Json;

import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Фабрика для создания request для verifyStorage в RPC
 */
@Component("verifyStorageAgentRequestFactory")
@RequiredArgsConstructor
public class VerifyStorageAccessWriteRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Its toVerifyMessage conversion is applied to every storage in the list.
     */
    private final BackupRepositoryStorageMapper backupRepositoryStorageMapper;

    /**
     * Создание DTO для grpc VerifyStorageRequest
     *
     * @param headers                   системные параметры (сессия, таймлайн, выбранный хост)
     * @param requestGeneratorContext   таймаут и др. параметры запроса
     */
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        BackupStorageList backupStorageList = Json.decodeValue(requestGeneratorContext.getRequest(), BackupStorageList.class);

        return VerifyStorageRequest.newBuilder()
                .setHeaders(headers)
                .addAllStorage(backupStorageList.getBackupStorages().stream()
                        .map(backupRepositoryStorageMapper::toVerifyMessage)
                        .collect(Collectors.toMap(BackupRepositoryStorage::getStorageId, Function.identity(), (brs1, brs2) -> brs1))
                        .values())
                .setAccessType(VerifyStorageRequest.AccessType.WRITE)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.VERIFY_STORAGE_WRITABILITY;
    }
}
