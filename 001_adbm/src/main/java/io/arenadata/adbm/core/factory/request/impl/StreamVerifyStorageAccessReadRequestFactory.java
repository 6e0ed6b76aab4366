/*
 * Builds a read-access VerifyStorageRequest for the single storage of a stream, sent through
 * STREAM_VERIFY_STORAGE_READABILITY. createRequest decodes the JSON request and maps its storage
 * wrapper to a protobuf message through the injected mapper. It then appends a streamId config
 * parameter before adding that one storage.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupRepositoryStorage;
import ADBM.agent.BackupRepositoryStorageConfigParam;
import ADBM.agent.VerifyStorageRequest;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.dr.verify.dto.StreamVerifyStorageAccessReadRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.mapper.BackupRepositoryStorageMapper;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;
import io.vertx.core.json.Json;

import lombok.RequiredArgsConstructor;

import org.springframework.stereotype.Component;

/**
 * Фабрика для создания request для verifyStorage в RPC
 */
@Component
@RequiredArgsConstructor
public class StreamVerifyStorageAccessReadRequestFactory extends AbstractAgentRequestFactory {
    /**
     * Converts the stored storage wrapper into the protobuf storage message; injected through the
     * Lombok-generated constructor.
     */
    private final BackupRepositoryStorageMapper backupStorageMapper;

    /**
     * Создание DTO для grpc VerifyStorageRequest
     *
     * @param headers                   системные параметры (сессия, таймлайн, выбранный хост)
     * @param requestGeneratorContext   таймаут и др. параметры запроса
     */
    @Override
    protected Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        StreamVerifyStorageAccessReadRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), StreamVerifyStorageAccessReadRequest.class);
        BackupConfigStorageWrapper storageWrapper = request.getStorageWrapper();
        // A request whose stream details are null fails here with NullPointerException.
        int streamId = request.getStreamDetails().getId();
        BackupRepositoryStorage backupRepositoryStorage = extendBackupStorageWithStreamId(storageWrapper, streamId);

        return VerifyStorageRequest.newBuilder()
                .setHeaders(headers)
                .addStorage(backupRepositoryStorage)
                .setAccessType(VerifyStorageRequest.AccessType.READ)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.STREAM_VERIFY_STORAGE_READABILITY;
    }

    /**
     * Protobuf messages are immutable, so the mapped message is copied into a builder and the
     * parameter is appended to its existing config entries; stream id 42 becomes name streamId,
     * value "42". An entry with the same name from the mapper is not replaced, since repeated
     * fields only append.
     */
    private BackupRepositoryStorage extendBackupStorageWithStreamId(BackupConfigStorageWrapper storageWrapper, int streamId) {
        return backupStorageMapper.toMessage(storageWrapper).toBuilder()
                .addStorageConfig(BackupRepositoryStorageConfigParam.newBuilder()
                        .setName("streamId")
                        .setValue(String.valueOf(streamId))
                        .build())
                .build();
    }


}
