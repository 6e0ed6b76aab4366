/*
 * Builds the agent VerifyRestorePointRequest for the VERIFY_RESTORE_POINT call: restore point
 * name, backup config parameters and one SegmentBackupInfo per context segment that has a backup
 * in the request. Segments are matched through the request's host-to-segment backup map. Stanzas
 * come from the inherited getStanza, with the timeline taken from the context rather than the
 * headers. Segments without a backup entry are dropped, unlike the start restore factory, which
 * throws.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.SegmentBackupInfo;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.verifyrestorepoint.dto.VerifyRestorePointRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.stream.Collectors;

import org.springframework.stereotype.Component;

/**
 * Фабрика для создания request для verifyRestorePoint в RPC
 */
@Component("verifyRestorePointAgentRequestFactory")
public class VerifyRestorePointAgentRequestFactory extends AbstractAgentRequestFactory {

    /**
     * Создание DTO для grpc VerifyRestorePointRequest
     *
     * @param headers                 системные параметры (сессия, таймлайн, выбранный хост)
     * @param requestGeneratorContext таймаут и др. параметры запроса
     */
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        VerifyRestorePointRequest request =
                Json.decodeValue(requestGeneratorContext.getRequest(), VerifyRestorePointRequest.class);
        // Everything except the segment list is copied straight from the decoded request.
        return ADBM.agent.VerifyRestorePointRequest.newBuilder()
                .setHeaders(headers)
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .build())
                .setRestorePointName(request.getRestorePointName())
                .addAllSegmentBackupNames(getSegmentBackupInfoList(requestGeneratorContext, request))
                .build();
    }

    /**
     * Looks up the host first, then the segment id. For example, segment 0 on host a and segment 1
     * on host b with map {a: {0: x}} give one entry with backup x, and segment 1 is skipped. If no
     * segment matches, the list is empty and the request is still built.
     */
    private List<SegmentBackupInfo> getSegmentBackupInfoList(final CreateAgentRequestContext requestGeneratorContext,
                                                             final VerifyRestorePointRequest verifyRpRequest) {
        return requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .map(s ->
                        Optional.ofNullable(verifyRpRequest.getHostSegmentBackupNameMap().get(s.getConfiguration().getHost()))
                                .flatMap(segmentBackupMap -> Optional.ofNullable(segmentBackupMap.get(s.getSegmentId()))
                                        .map(backupName -> SegmentBackupInfo.newBuilder()
                                                .setStanza(
                                                        getStanza(
                                                                verifyRpRequest.getStanzaName(),
                                                                requestGeneratorContext.getTimelineId(),
                                                                s
                                                        )
                                                )
                                                .setBackupName(backupName)
                                                .build()))
                                .orElse(null)
                )
                .filter(Objects::nonNull)
                .collect(Collectors.toList());
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.VERIFY_RESTORE_POINT;
    }
}
