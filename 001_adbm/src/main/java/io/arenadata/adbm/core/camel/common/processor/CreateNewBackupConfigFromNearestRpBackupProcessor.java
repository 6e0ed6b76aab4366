/*
 * Derives the backup config for a new configuration from the backup nearest to the restore target.
 * process requires NEAREST_TO_RESTORE_TARGET_BACKUP on the exchange and loads the config that
 * backup was made with. It moves that config's storage reference to the newest version of the same
 * storage. It then publishes the config and its timeline id as NEW_BACKUP_CONFIG and TIMELINE_ID
 * exchange properties. getNewActionParam records the step as
 * CREATE_NEW_BACKUP_CONFIG_FROM_NEAREST_RP_BACKUP.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupStorageService;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

/**
 * Create new backup config from nearest restore point backup
 */
@Service("createNewBackupConfigFromNearestRpBackupProcessor")
public class CreateNewBackupConfigFromNearestRpBackupProcessor extends SimpleActionProcessor {
    /**
     * Reloads the nearest backup's config by id instead of using the copy embedded in the backup.
     */
    private final BackupConfigService backupConfigService;
    /**
     * Supplies the latest version of the storage the config points at.
     */
    private final BackupStorageService backupStorageService;

    public CreateNewBackupConfigFromNearestRpBackupProcessor(final ActionFactory actionFactory,
                                                             final ActionService actionService,
                                                             final BackupConfigService backupConfigService,
                                                             final AggregationRepository aggregationRepository,
                                                             final CamelContext camelContext,
                                                             BackupStorageService backupStorageService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.backupStorageService = backupStorageService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The cluster id is used only in the error message below.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        final BackupEntity nearestBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

        // A null from BackupConfigService.get is turned by Optional.ofNullable into an
        // IllegalStateException that names both the cluster id and the config id.
        final BackupConfigEntity nearestBackupConfig = Optional.ofNullable(backupConfigService.get(nearestBackup.getBackupConfigWrapper().getBackupConfig().getId()))
                .orElseThrow(() -> new IllegalStateException(String.format("Couldn't find backup config for clusterId %s by id %s",
                        clusterId, nearestBackup.getBackupConfigWrapper().getBackupConfig().getId())));

        // Looks up the storage by the id held in the config's storage link. For example, if the
        // link points at storage 7 version 2 and storage 7's newest record is version 5, the link
        // is set to version 5 on the next line.
        BackupStorageRecord maxStorageVersion = backupStorageService.getByIdAndMaxVersion(nearestBackupConfig.getBackupConfigStorageWrapper()
                        .getBackupConfigStorage().getBackupStorageId());
        // Changes the loaded entity in memory only; nothing in this method saves it.
        nearestBackupConfig.getBackupConfigStorageWrapper().getBackupConfigStorage().setBackupStorageVersion(maxStorageVersion.getVersion());

        // The same object, now carrying the updated storage version, is published as the new
        // config.
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, nearestBackupConfig);
        // The timeline comes from the nearest backup's config, not from the cluster's current one.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, nearestBackupConfig.getTimelineId());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_NEW_BACKUP_CONFIG_FROM_NEAREST_RP_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
