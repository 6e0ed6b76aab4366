/*
 * Prepares a backup config for a cluster from an existing one and records it on the Camel exchange
 * for later route steps. It also sets the archive mode, timeline id and a restart flag there.
 */
package io.arenadata.adbm.core.utils;

import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;

import java.util.Objects;
import java.util.UUID;

import lombok.val;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public final class ClusterGroupUtils {
    private static final Logger log = LoggerFactory.getLogger(ClusterGroupUtils.class);

    public static void prepareBackupConfig(ExchangeProcessor exchangeProcessor,
                                           BackupConfigEntity originalBackupConfig,
                                           int clusterId,
                                           ArchiveMode archiveMode,
                                           int timelineId) {
        // prepare new backup config based on original backup config
        if (Objects.isNull(originalBackupConfig)) {
            // With no original config, NEW_BACKUP_CONFIG is removed so that no value from earlier
            // steps remains, and no headers are set.
            log.info("Couldn't find original backup config for cluster {}", clusterId);
            exchangeProcessor.removeProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
            return;
        }

        val rootActionId = exchangeProcessor.<UUID>getProperty(RouteDataAttribute.ROOT_ACTION_ID);
        // The original entity is changed in place and reused as the new config. It is pointed at
        // the target cluster and tied to the root action id on both the config and its storage. It
        // is then given the timeline and reset to DRAFT.
        originalBackupConfig.setClusterId(clusterId);
        originalBackupConfig.setActionId(rootActionId);
        originalBackupConfig.getBackupConfigStorageWrapper().getBackupConfigStorage().setActionId(rootActionId);
        originalBackupConfig.setTimelineId(timelineId);
        originalBackupConfig.setStatus(BackupConfigStatus.DRAFT);

        exchangeProcessor.setHeader(HeaderAttribute.ARCHIVE_MODE, archiveMode);
        // Read back from the entity, which already holds the timelineId argument set above.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, originalBackupConfig.getTimelineId());
        // Set to true whatever archive mode is passed.
        exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_ADB_CLUSTER_RESTART, true);
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, originalBackupConfig);
    }

    private ClusterGroupUtils() {
        throw new UnsupportedOperationException("This is a utility class and cannot be instantiated");
    }
}
