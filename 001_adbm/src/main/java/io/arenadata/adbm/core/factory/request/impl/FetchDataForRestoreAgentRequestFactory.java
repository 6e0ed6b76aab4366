/*
 * Builds the agent FetchDataForRestoreRequest that downloads backup data and prepares a restore.
 * createRequest decodes the JSON request and copies the restore point, databases, port, directory,
 * tables, process count and backup config. It adds one SegmentBackupInfo per segment from
 * getSegmentBackupInfoList. Each entry carries the segment's backup name, a stanza from the
 * inherited getStanza, and a timeline id from getPostgresTimelineIdOrZeroIfNotNeeded, which
 * compares the restore point map with the backup topology.
 */
package io.arenadata.adbm.core.factory.request.impl;

import ADBM.agent.BackupConfigParameter;
import ADBM.agent.SegmentBackupInfo;
import ADBM.common.Headers;

import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.restore.table.dto.FetchDataForRestoreRequest;
import io.arenadata.adbm.core.dto.agent.context.CreateAgentRequestContext;
import io.arenadata.adbm.core.utils.PgTimelineUtil;
import io.vertx.core.json.Json;

import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Фабрика для формирования запроса ADBM.agent.FetchDataForRestoreRequest на скачивание данных и
 * подготовки к восстановлению
 */
@Service
public class FetchDataForRestoreAgentRequestFactory extends AbstractAgentRequestFactory {

    @Override
    public Object createRequest(final Headers headers, final CreateAgentRequestContext requestGeneratorContext) {

        final FetchDataForRestoreRequest request = Json.decodeValue(requestGeneratorContext.getRequest(), FetchDataForRestoreRequest.class);

        ADBM.agent.FetchDataForRestoreRequest.Builder requestBuilder = ADBM.agent.FetchDataForRestoreRequest.newBuilder()
                .setHeaders(headers)
                .setRestorePointName(request.getRestorePointName())
                .setSourceDatabase(request.getSourceDatabase())
                .setRestoreId(request.getRestoreId())
                .setBasePort(request.getBasePort())
                .setDirectory(request.getTmpDirectory())
                .addAllTables(request.getTables())
                .addAllSegmentBackupNames(getSegmentBackupInfoList(requestGeneratorContext, request, headers))
                .setProcessCount(request.getProcessCount())
                .setBackupConfigParam(BackupConfigParameter.newBuilder()
                        .setBackupConfigId(request.getBackupConfigId())
                        .setRepoHash(request.getRepoHash())
                        .build());

        // The target database and table suffix are set only when they contain non-whitespace text;
        // otherwise these fields keep the builder default.
        if (StringUtils.isNotBlank(request.getTargetDatabase())) {
            requestBuilder.setTargetDatabase(request.getTargetDatabase());
        }
        if (StringUtils.isNotBlank(request.getTableSuffix())) {
            requestBuilder.setSuffix(request.getTableSuffix());
        }
        return requestBuilder.build();
    }

    /**
     * Produces one entry per segment in the context, in the same order. The backup name is looked
     * up by host first and by segment id second. A miss at either level throws
     * IllegalArgumentException, so a cluster layout that differs from the backup's aborts the
     * request.
     */
    private List<SegmentBackupInfo> getSegmentBackupInfoList(final CreateAgentRequestContext requestGeneratorContext,
                                                             final FetchDataForRestoreRequest request,
                                                             final Headers headers) {
        return requestGeneratorContext.getSegmentConfigurations().stream()
                .map(s -> Optional.ofNullable(request.getHostSegmentBackupNameMap().get(s.getConfiguration().getHost()))
                        .flatMap(segmentBackupMap -> Optional.ofNullable(segmentBackupMap.get(s.getSegmentId()))
                                .map(backupName -> SegmentBackupInfo.newBuilder()
                                        .setStanza(getStanza(request.getStanzaName(), request.getSourceTimelineId(), s))
                                        .setBackupName(backupName)
                                        .setPostgresTimelineId(getPostgresTimelineIdOrZeroIfNotNeeded(s.getSegmentId(), request))
                                        .build()))
                        .orElseThrow(() -> new IllegalArgumentException("Invalid topology: backup topology doesn't correspond to current.")))
                .collect(Collectors.toList());
    }

    /**
     * Returns the restore point's timeline only when it differs from the backup's, and 0
     * otherwise. For example, a restore point map giving 3 and a backup giving 2 yields 3; if both
     * give 2, the result is 0.
     */
    private int getPostgresTimelineIdOrZeroIfNotNeeded(final int segmentId, final FetchDataForRestoreRequest request) {
        int timelineIdFromRpMap = PgTimelineUtil.getPostgresTimelineIdFromRpMap(segmentId, request.getRpMap());
        int timelineIdFromBackup = PgTimelineUtil.getPostgresTimelineIdFromBackup(segmentId, request.getTopology());
        if (timelineIdFromRpMap != timelineIdFromBackup) {
            return timelineIdFromRpMap;
        }
        return 0;
    }

    @Override
    public AgentGrpcMethod getGrpcMethod() {
        return AgentGrpcMethod.FETCH_DATA_FOR_RESTORE;
    }
}
