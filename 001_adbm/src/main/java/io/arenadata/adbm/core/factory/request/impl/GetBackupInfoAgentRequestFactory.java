/*
 * Builds the agent GetBackupInfoRequest. For every backup config in the decoded JSON request, it
 * adds the stanzas that the inherited getGetBackupInfoStanzaList produces for the context's
 * segments, each tied to that config's id and repo hash. It then attaches backup names for those
 * stanzas' segments from the optional backup info map.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.BackupInfoSet;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.response.BackupInfoDetail;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.verifybackups.dto.GetBackupInfoRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Map;
import java.util.Optional;

import org.springframework.stereotype.Component;

@Component(value = "getBackupInfoAgentRequestFactory")
public class GetBackupInfoAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        GetBackupInfoRequest backupInfoRequest = Json.decodeValue(requestGeneratorContext.getRequest(), GetBackupInfoRequest.class);

        ADBM.agent.GetBackupInfoRequest.Builder builder = ADBM.agent.GetBackupInfoRequest.newBuilder().setHeaders(headers);
        // Stanzas from all configs accumulate in one builder, in config order.
        backupInfoRequest.getBackupConfigs().forEach(backupConfig -> builder.addAllStanza(getGetBackupInfoStanzaList(backupConfig.getStanzaName(),
                backupConfig.getTimelineId(),
                requestGeneratorContext.getSegmentConfigurations(),
                BackupConfigParameter.newBuilder().setBackupConfigId(backupConfig.getId()).setRepoHash(backupConfig.getRepoHash()).build())));
        Map<Integer, BackupInfoDetail> backupInfoMap = backupInfoRequest.getBackupInfoMap();
        if (backupInfoMap != null) {
            // Reads the stanzas already added, so it has to run after the loop above. A stanza
            // whose segment id has no map entry gets no backup info set. A segment id that appears
            // in several stanzas gets one set per stanza.
            builder.getStanzaList().forEach(stanza -> Optional.ofNullable(backupInfoMap.get(stanza.getSegmentId()))
                    .ifPresent(backupInfoDetail -> builder.addBackupInfoSet(
                            BackupInfoSet.newBuilder()
                                    .setSegmentId(stanza.getSegmentId())
                                    .setBackupSet(backupInfoDetail.getBackupName())
                                    .build())));
        }
        return builder.build();
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.GET_BACKUP_INFO;
    }
}
