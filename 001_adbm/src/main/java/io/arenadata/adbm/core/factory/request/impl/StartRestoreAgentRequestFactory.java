/*
 * Turns the JSON start-restore request held in the context into the agent's protobuf
 * StartRestoreRequest for the START_RESTORE call. createRequest copies plain flags from the
 * decoded request and leaves derived fields to private helpers: database selection, per-segment
 * backup info with stanzas, the Postgres timeline id and the target type mapping. The context's
 * segment configurations feed both the backup list and the timeline lookup. They must therefore be
 * non-empty, and each must appear in the request's host-to-segment backup map, or
 * IllegalArgumentException ends the build.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.SegmentBackupInfo;
import ADBM.common.Headers;

import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.common.dto.StartRestoreRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.utils.PgTimelineUtil;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;
import io.vertx.core.json.Json;

import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.stream.Collectors;

import org.springframework.stereotype.Service;

@Service
public class StartRestoreAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(Headers headers, CreateAgentRequestContext requestGeneratorContext) {
        StartRestoreRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), StartRestoreRequest.class);
        // Helpers called in this chain can throw, so a bad topology or restore type aborts before
        // build. Any mirror mode other than PARALLEL, including null, sends false.
        ADBM.agent.StartRestoreRequest.Builder requestBuilder = ADBM.agent.StartRestoreRequest.newBuilder()
                .setHeaders(headers)
                .setRestorePointName(request.getRestorePointName())
                .setPostgresTimeLineId(getPostgresTimelineIdOrZeroIfNotNeeded(requestGeneratorContext, request))
                .addAllDatabases(getDatabases(request))
                .addAllExcludedDatabases(request.getExcludedDatabases())
                .addAllSegmentBackupNames(getSegmentBackupInfoList(requestGeneratorContext, request, headers))
                .setIsDelta(request.isDelta())
                .setIsForce(request.isForce())
                .setProcessCount(request.getProcessCount())
                .setIsParallelMirrorRestore(request.getMirrorRestoreMode() == MirrorRestoreMode.PARALLEL)
                .setIsForStreamingRestorePoints(request.isForStreamingRestorePoints())
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .build())
                .setRestoreTargetType(getRestoreTargetType(request.getRestoreTargetType()))
                .setIsMirrorsRestored(request.isMirrorsRestored());
        // Set only when present. The protobuf constant is looked up by name, so both enums must
        // share constant names or valueOf throws.
        if (request.getPgbackrestArchiveMode() != null) {
            requestBuilder.setTargetArchiveMode(ADBM.agent.StartRestoreRequest.TargetArchiveMode.valueOf(request
                    .getPgbackrestArchiveMode().name()));
        }

        // Only stream restores set the stream flag and id; other requests keep the protobuf
        // defaults for both.
        if (request.isForStream())
            return requestBuilder.setIsForStream(true).setStreamId(request.getStreamId()).build();

        return requestBuilder.build();
    }

    /**
     * An all-databases restore sends an empty set and ignores any explicit list in the request.
     */
    private Set<String> getDatabases(StartRestoreRequest request) {
        return request.isAllDatabases() ? Collections.emptySet() : request.getDatabases();
    }

    /**
     * Looks up each context segment's backup name first by host, then by segment id. For example,
     * segment 0 on host h1 with map {h1: {0: b0}} yields one entry with backup b0 and a stanza
     * from the inherited getStanza. A miss at either level throws instead of skipping the segment,
     * unlike the verify restore point factory.
     */
    private List<SegmentBackupInfo> getSegmentBackupInfoList(final CreateAgentRequestContext requestGeneratorContext,
                                                             final StartRestoreRequest request,
                                                             final Headers headers) {
        return requestGeneratorContext.getSegmentConfigurations()
                .stream()
                .map(s -> Optional.ofNullable(request.getHostSegmentBackupNameMap().get(s.getConfiguration().getHost()))
                        .flatMap(segmentBackupMap -> Optional.ofNullable(segmentBackupMap.get(s.getSegmentId()))
                                .map(backupName -> SegmentBackupInfo.newBuilder()
                                        .setStanza(getStanza(request.getStanzaName(), getTimelineId(headers, request), s))
                                        .setBackupName(backupName)
                                        .build()))
                        .orElseThrow(() -> new IllegalArgumentException("Invalid topology: backup topology doesn't correspond to current."))
                )
                .collect(Collectors.toList());
    }

    /**
     * Self restore takes the current cluster's timeline from the headers. Copy and streaming need
     * the source cluster's timeline from the request and throw if it is null. Other types throw
     * UnsupportedOperationException.
     */
    private int getTimelineId(Headers headers, StartRestoreRequest request) {
        switch (request.getRestoreType()) {
            case SELF_RESTORE:
                return headers.getTimelineId();
            case COPY:
            case STREAMING:
                return Optional.ofNullable(request.getSourceTimelineId())
                        .orElseThrow(() -> new IllegalArgumentException("Need to have source cluster timelineId for this restore type"));
            default:
                throw new UnsupportedOperationException(String.format("Restore for restore type %s is not implemented yet", request.getRestoreType()));
        }
    }

    /**
     * Only the first context segment is consulted. If the restore point map gives timeline 3 and
     * the backup gives 2, the result is 3; if both give 2, it is 0, meaning no explicit timeline
     * is sent.
     */
    private int getPostgresTimelineIdOrZeroIfNotNeeded(final CreateAgentRequestContext requestGeneratorContext, final StartRestoreRequest request) {
        int segmentId = requestGeneratorContext.getSegmentConfigurations().stream()
                .map(Segment::getSegmentId)
                .findFirst()
                .orElseThrow(() -> new IllegalArgumentException("Failed to get segment id from request"));

        // Runs after the segment lookup, so an empty segment list throws even for backup-name
        // targets.
        if (request.getRestoreTargetType() == RestoreTargetType.BACKUP_NAME)
            return 0;

        int timelineIdFromRpMap = PgTimelineUtil.getPostgresTimelineIdFromRpMap(segmentId, request.getRpMap());
        int timelineIdFromBackup = PgTimelineUtil.getPostgresTimelineIdFromBackup(segmentId, request.getTopology());

        if (timelineIdFromRpMap != timelineIdFromBackup)
            return timelineIdFromRpMap;

        return 0;
    }

    private ADBM.agent.StartRestoreRequest.RestoreTargetType getRestoreTargetType(RestoreTargetType restoreTargetType) {
        // Null, and every value other than BACKUP_NAME and TIME, map to RP_NAME.
        if (restoreTargetType == null)
            return ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME;
        ADBM.agent.StartRestoreRequest.RestoreTargetType type;
        switch (restoreTargetType) {
            case BACKUP_NAME:
                type = ADBM.agent.StartRestoreRequest.RestoreTargetType.BACKUP_NAME;
                break;
            case TIME:
                type = ADBM.agent.StartRestoreRequest.RestoreTargetType.TIME;
                break;
            default:
                type = ADBM.agent.StartRestoreRequest.RestoreTargetType.RP_NAME;
                break;
        }
        return type;
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.START_RESTORE;
    }
}
