/*
 * Builds one agent VerifyBackupRequest with a VerifyBackupSet for each requested backup whose
 * segment id appears in the context's segment configurations. createRequest decodes the JSON
 * request and, for each DTO, builds its own BackupConfigParameter. It then adds the sets returned
 * by getVerifyBackupSetList, which filters segments and calls createVerifyBackupSet. Both helpers
 * are protected, so subclasses can override the filtering or the set contents.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.VerifyBackupSet;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupRequestDto;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * Фабрика для создания request для verifyBackup в RPC
 */
@Component("verifyBackupAgentRequestFactory")
public class VerifyBackupAgentRequestFactory extends AbstractAgentRequestFactory {

    /**
     * Создание DTO для grpc VerifyBackupRequest
     *
     * @param headers                   системные параметры (сессия, таймлайн, выбранный хост)
     * @param requestGeneratorContext   таймаут и др. параметры запроса
     */
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        VerifyBackupRequest verifyBackupRequest = Json.decodeValue(requestGeneratorContext.getRequest(),
                VerifyBackupRequest.class);
         ADBM.agent.VerifyBackupRequest.Builder builder = ADBM.agent.VerifyBackupRequest.newBuilder()
                 .setHeaders(headers);

        // DTOs whose segment is not in the context add nothing and raise no error; sets are
        // appended in DTO order.
        verifyBackupRequest.getVerifyBackupRequestDtoCollection()
                .forEach(verifyBackupRequestDto -> builder.addAllVerifyBackupSet(getVerifyBackupSetList(
                        requestGeneratorContext.getSegmentConfigurations(),
                        verifyBackupRequestDto,
                        BackupConfigParameter.newBuilder()
                                .setBackupConfigId(verifyBackupRequestDto.getBackupConfigId())
                                .setRepoHash(verifyBackupRequestDto.getRepoHash())
                                .build())
                ));

        return builder.build();
    }

    protected Iterable<VerifyBackupSet> getVerifyBackupSetList(
            List<Segment> segmentConfigurations, VerifyBackupRequestDto verifyBackupRequestDto,
            BackupConfigParameter backupConfigParameter) {

        // Segments serve only as a presence check. For a DTO with segment 2, context segments 0,
        // 1, 2 give one set, segments 0 and 1 give none, and a duplicated segment 2 gives two
        // identical sets.
        return segmentConfigurations.stream()
                .filter(sc -> sc.getSegmentId() == verifyBackupRequestDto.getSegmentId())
                .map(sc -> createVerifyBackupSet(verifyBackupRequestDto, backupConfigParameter))
                .toList();
    }

    protected VerifyBackupSet createVerifyBackupSet(
            VerifyBackupRequestDto verifyBackupRequestDto, BackupConfigParameter backupConfigParameter){

        // Every field, including the timeline, comes from the DTO rather than the headers, and
        // each set holds one backup name.
        return VerifyBackupSet.newBuilder()
                .setSegmentId(verifyBackupRequestDto.getSegmentId())
                .setStanzaName(verifyBackupRequestDto.getStanzaName())
                .addBackupName(verifyBackupRequestDto.getBackupName())
                .setTimelineId(verifyBackupRequestDto.getTimelineId())
                .setBackupConfigParam(backupConfigParameter)
                .build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.VERIFY_BACKUP;
    }

}
