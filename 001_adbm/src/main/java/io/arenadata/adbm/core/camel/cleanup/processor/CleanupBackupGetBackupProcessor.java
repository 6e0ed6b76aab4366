/*
 * First step of the backup cleanup pipeline: it works out which backups of a cluster fall outside
 * retention and stores the result on the exchange for later steps. It resolves the active cluster,
 * loads its backup config and asks BackupService for backups that must be kept. It then feeds the
 * config's full and diff counts, plus the restore point name, to CleanupBackupDataFactory. The
 * outcome is published as exchange properties: the config, its timeline id, an emptiness flag and,
 * when policies exist, the cleanup data that the delete and send-request processors read.
 */
package io.arenadata.adbm.core.camel.cleanup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataParam;
import io.arenadata.adbm.core.dto.cleanup.CleanupExcludeData;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.factory.cleanup.CleanupBackupDataFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.service.ClusterService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("cleanupBackupGetBackupProcessor")
public class CleanupBackupGetBackupProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    private final CleanupBackupDataFactory factory;
    private final BackupService backupService;
    private final ClusterService clusterService;

    public CleanupBackupGetBackupProcessor(ActionFactory actionFactory,
                                    ActionService actionService,
                                    BackupConfigService backupConfigService,
                                    CleanupBackupDataFactory factory,
                                    AggregationRepository aggregationRepository,
                                    CamelContext camelContext,
                                    BackupService backupService,
                                    ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.factory = factory;
        this.backupService = backupService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        String rpName = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_POINT_NAME);
        int clusterId = getClusterId(exchangeProcessor);

        // The backup config is reached through the cluster: the cluster id gives the cluster,
        // whose backupConfigId selects the config.
        ClusterEntity cluster = clusterService.getActive(clusterId);
        int backupConfigId = cluster.getBackupConfigId();
        BackupConfigEntity backupConfig = backupConfigService.get(backupConfigId);
        // The config and its timeline id are stored before the emptiness check, so they are on the
        // exchange even when nothing is to be cleaned up.
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG, backupConfig);
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());

        // The exclusion data lists backups that must survive cleanup. The factory receives it, and
        // the send-request step later reads it back from the cleanup data to build its protected
        // set.
        CleanupExcludeData cleanupExcludeData = backupService.getExcludeBackupDataForCleanup(clusterId);
        // Retention input is the config's full and diff backup counts together with the restore
        // point name and the exclusions; the factory decides how these become policies.
        CleanupBackupDataDto cleanupBackupData = factory.create(new CleanupBackupDataParam(
                clusterId,
                backupConfig.getFullNum(),
                backupConfig.getDiffNum(),
                rpName,
                cleanupExcludeData)
        );

        // The flag is written on both branches, so it never keeps an earlier value.
        // CLEANUP_BACKUP_DATA is left unset when no policies exist, which is why the delete and
        // send-request steps must only follow the non-empty case.
        if (cleanupBackupData.getCleanupBackupPolicies().isEmpty()) {
            exchangeProcessor.setProperty(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, true);
            log.info("Backups for cleanup was not found for cluster id {}", clusterId);
        } else {
            exchangeProcessor.setProperty(RouteDataAttribute.IS_BACKUP_FOR_CLEANUP_EMPTY, false);
            exchangeProcessor.setProperty(RouteDataAttribute.CLEANUP_BACKUP_DATA, cleanupBackupData);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action record for this step is typed CLEANUP_BACKUP_GET_BACKUP and chained to
        // previousAction.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_BACKUP_GET_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
