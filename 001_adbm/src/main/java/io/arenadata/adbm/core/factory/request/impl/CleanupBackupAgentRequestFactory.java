/*
 * Turns a JSON cleanup request into the agent's cleanup-backup gRPC message. createRequest decodes
 * the JSON and first derives a set of CleanUpStanza messages. For each repo hash and segment name,
 * only the backup with the highest backupConfigId is kept, and it is expanded into one stanza per
 * segment configuration in the context. The segment backups are then filtered against those stanza
 * names, so the stanzas must exist before generateRequestPerStanza runs. Both lists travel in the
 * returned message with the caller's headers.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.CleanUpStanza;
import ADBM.agent.SegmentBackup;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.cleanup.dto.SegmentBackupDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.verifybackups.dto.CleanupBackupRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;
import java.util.stream.StreamSupport;

import lombok.val;
import org.springframework.stereotype.Component;

@Component("cleanupBackupAgentRequestFactory")
public class CleanupBackupAgentRequestFactory extends AbstractAgentRequestFactory {
    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        // The context carries the core-side CleanupBackupRequest as JSON text. The message
        // returned below is the generated agent class with the same simple name, which is why that
        // class is written fully qualified.
        CleanupBackupRequest cleanupBackupRequest = Json.decodeValue(requestGeneratorContext.getRequest(), CleanupBackupRequest.class);
        val stanzas = createCleanUpStanzas(requestGeneratorContext, cleanupBackupRequest);
        return ADBM.agent.CleanupBackupRequest.newBuilder()
                .setHeaders(headers)
                .addAllSegmentBackup(generateRequestPerStanza(cleanupBackupRequest, stanzas))
                .addAllStanza(stanzas)
                .build();
    }

    private Set<CleanUpStanza> createCleanUpStanzas(CreateAgentRequestContext requestGeneratorContext, CleanupBackupRequest cleanupBackupRequest) {
        // Groups by repo hash, then by segment name, keeping the DTO with the greatest
        // backupConfigId. For example, two DTOs with the same repo hash and segment name and
        // config ids 3 and 5 leave only the one with id 5.
        Map<String, Map<String, Optional<SegmentBackupDto>>> repoHashStanzaMap = cleanupBackupRequest.getSegmentBackups().stream()
                .collect(Collectors.groupingBy(SegmentBackupDto::getRepoHash,
                        Collectors.groupingBy(SegmentBackupDto::getSegmentName,
                                Collectors.maxBy(Comparator.comparing(SegmentBackupDto::getBackupConfigId)))));

        return repoHashStanzaMap.entrySet()
                .stream()
                .flatMap(repoHashEntry -> {
                    val repoHash = repoHashEntry.getKey();
                    // Each retained backup yields a stream of stanzas. needDelete is true only
                    // when the request's repoHashes contains this group's repo hash.
                    return repoHashEntry.getValue().entrySet()
                            .stream()
                            .flatMap(stanzaEntry -> stanzaEntry.getValue()
                                    .map(segmentBackup ->
                                            getCleanUpStanzaList(
                                                    segmentBackup.getStanzaPrefix(),
                                                    segmentBackup.getTimelineId(),
                                                    requestGeneratorContext.getSegmentConfigurations(),
                                                    cleanupBackupRequest.getRepoHashes().contains(repoHash),
                                                    BackupConfigParameter.newBuilder()
                                                            .setBackupConfigId(segmentBackup.getBackupConfigId())
                                                            .setRepoHash(segmentBackup.getRepoHash())
                                                            .build()
                                            ).stream())
                                    .orElse(null));
                })
                .filter(Objects::nonNull)
                .collect(Collectors.toUnmodifiableSet());
    }

    /**
     * Builds one stanza per segment configuration, so an empty configuration list yields no
     * stanzas. All of them share the timeline, the needDelete flag and the backup-config
     * parameter; only the name and segment id differ. The name comes from the inherited
     * getStanzaName.
     */
    private Collection<CleanUpStanza> getCleanUpStanzaList(final String stanzaPrefix,
                                                           final Integer timelineId,
                                                           final List<Segment> segmentConfigurations,
                                                           boolean needDelete,
                                                           BackupConfigParameter backupConfigParameter) {
        return segmentConfigurations.stream()
                .map(segment ->
                        CleanUpStanza.newBuilder()
                                .setName(getStanzaName(stanzaPrefix, segment.getSegmentId(), timelineId))
                                .setSegmentId(segment.getSegmentId())
                                .setTimelineId(timelineId)
                                .setNeedDelete(needDelete)
                                .setBackupConfigParam(backupConfigParameter)
                                .build())
                .collect(Collectors.toList());
    }

    /**
     * Maps every DTO in the request, not only the latest per group, to a SegmentBackup. It keeps
     * those whose segment name equals the name of some stanza. The stanzas are re-streamed for
     * each backup, so the cost grows with backups times stanzas, and the Iterable passed in must
     * be re-iterable.
     */
    private List<SegmentBackup> generateRequestPerStanza(CleanupBackupRequest cleanupBackupRequest, Iterable<CleanUpStanza> stanzas) {
        return cleanupBackupRequest.getSegmentBackups()
                .stream()
                .map(sb -> SegmentBackup.newBuilder()
                        .setSegmentName(sb.getSegmentName())
                        .addAllBackupName(sb.getBackupNames())
                        .setTimelineId(sb.getTimelineId())
                        .build())
                .filter(segmentBackup -> StreamSupport.stream(stanzas.spliterator(), false)
                        .anyMatch(stanza -> stanza.getName().equals(segmentBackup.getSegmentName())))
                .collect(Collectors.toList());
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.CLEANUP_BACKUP;
    }
}
