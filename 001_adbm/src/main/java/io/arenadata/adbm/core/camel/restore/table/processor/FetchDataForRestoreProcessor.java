/*
 * Prepares the agent request that fetches backed-up table data into temporary storage before
 * tables are restored. process gathers route data left on the exchange by earlier steps (backup
 * config, nearest backup, optional topology mapping, restore point and restore request). It then
 * picks which backup config's stanza and repository to read from, builds a
 * FetchDataForRestoreRequest and sets the agent call headers. Finally it marks the restore as
 * RUNNING, and the step is logged as a FETCH_DATA_FOR_RESTORE action.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.camel.restore.table.dto.FetchDataForRestoreRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.RestoreService;
import io.vertx.core.json.Json;
import lombok.val;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class FetchDataForRestoreProcessor extends AbstractRestoreActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(FetchDataForRestoreProcessor.class);
    /**
     * Thrown when the restore request names anything but exactly one source database.
     */
    protected static final String DB_SIZE_ERROR = "Database size should be exactly 1";

    private final BackupConfigService backupConfigService;
    private final RestoreService restoreService;
    private final BackupService backupService;

    public FetchDataForRestoreProcessor(ActionService actionService, ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository, CamelContext camelContext,
                                        BackupConfigService backupConfigService,
                                        RestoreService restoreService, BackupService backupService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.restoreService = restoreService;
        this.backupService = backupService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val latestBackupConfig = (BackupConfigEntity) exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        val backup = (BackupEntity) exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        val topologyMappingResult = (ClusterTopologyMappingResult) exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
        // The mapping result is optional on the exchange; when it is absent, the topology recorded
        // with the backup as a JSON string is decoded instead. This topology only feeds the
        // host-to-segment backup name map, while the request's topology field still carries the
        // raw backup topology.
        ClusterTopology clusterTopology = topologyMappingResult != null
                ? topologyMappingResult.getMappedTopology()
                : Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        val restoreRequest = (RestoreRequestCamelDto) exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        // Zero databases, or two or more, both fail here, before any agent request is built or any
        // status changes.
        if (restoreRequest.getRestoredDatabases().size() != 1) {
            throw new IllegalArgumentException(DB_SIZE_ERROR);
        }

        val restoredDatabase = restoreRequest.getRestoredDatabases().get(0);
        val rpMap = (String) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_MAP);
        val backupConfigId = (Integer) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_BACKUP_CONFIG_ID);
        val rpBackupConfig = backupConfigService.get(backupConfigId);
        val clusterId = (Integer) exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Prefers the target cluster's latest config that points at the same repository (equal
        // repo hash) as the restore point's config, so its stanza and timeline are used. If none
        // matches, the restore point's own config is used.
        val backupBackupConfig = backupConfigService.getLatestActual(clusterId).stream()
                .filter(bc -> bc.getRepoHash().equals(rpBackupConfig.getRepoHash()))
                .findFirst()
                .orElse(rpBackupConfig);

        // Stored for later route steps; the request below also sends the restore point config's
        // timeline as sourceTimelineId, which can differ from this one when a different config
        // matched.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupBackupConfig.getTimelineId());
        int restoreId = (int) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);

        // Temp settings (process count, base port, directory) come from the latest backup config;
        // stanza, repo hash and config id come from the matched config; the source timeline comes
        // from the restore point's config. A per-request tableProcesses value overrides
        // tmpProcessMax, e.g. null falls back to the config value while 4 stays 4.
        val request = FetchDataForRestoreRequest.builder()
                .restorePointName((String) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME))
                .stanzaName(backupBackupConfig.getStanzaName())
                .sourceDatabase(restoredDatabase)
                .targetDatabase(restoreRequest.getTargetDatabase())
                .tableSuffix(restoreRequest.getTableSuffix())
                .tables(restoreRequest.getTables())
                .processCount(restoreRequest.getTableProcesses() != null
                        ? restoreRequest.getTableProcesses()
                        : latestBackupConfig.getTmpProcessMax())
                .basePort(latestBackupConfig.getTmpPortBase())
                .tmpDirectory(latestBackupConfig.getTmpDir())
                .backupConfigId(backupBackupConfig.getId())
                .repoHash(backupBackupConfig.getRepoHash())
                .rpMap(rpMap)
                .topology(backup.getTopology())
                .restoreId(restoreId)
                .sourceTimelineId(rpBackupConfig.getTimelineId())
                .hostSegmentBackupNameMap(backupService.getHostSegmentBackupNameMap(clusterTopology))
                .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.FETCH_DATA_FOR_RESTORE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        // The status moves to RUNNING only after the headers are set, so an earlier failure, such
        // as a wrong database count, leaves it unchanged.
        restoreService.updateStatus(((int) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID)), RestoreStatus.RUNNING);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.FETCH_DATA_FOR_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
