/*
 * Prepares the group's latest backup config for the cluster being promoted to leader. process
 * takes the group and TARGET_CLUSTER_ID from exchange properties and loads the config by the
 * group's backup config id. It resolves the archive mode from the ARCHIVE_MODE header, using on
 * when the header is absent, and records that mode as the step result. It then hands everything,
 * with the group's timeline id, to ClusterGroupUtils.prepareBackupConfig. Unlike the
 * current-leader step, it sets no EXTERNAL_CLUSTER_ID header, and the step is recorded as
 * PREPARE_NEW_LEADER_BACKUP_CONFIG.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class PrepareNewLeaderBackupConfigProcessor extends SimpleActionProcessor {

    private final BackupConfigService backupConfigService;

    private final MessageProvider messageProvider;


    public PrepareNewLeaderBackupConfigProcessor(final ActionFactory actionFactory,
                                                 final ActionService actionService,
                                                 final BackupConfigService backupConfigService,
                                                 final AggregationRepository aggregationRepository,
                                                 final CamelContext camelContext,
                                                 final MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);
        // The target id is unboxed into an int, so the property must be present.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);

        final BackupConfigEntity latestBackupConfig = backupConfigService.get(clusterGroup.getBackupConfigId());
        // The header value is cast, so anything set there must be an ArchiveMode. For example, an
        // absent header yields on, and the result text reads "Archive mode set to on".
        final ArchiveMode archiveMode = (ArchiveMode) exchangeProcessor.getNullableHeader(HeaderAttribute.ARCHIVE_MODE).orElse(ArchiveMode.on);
        setResult(exchangeProcessor, "Archive mode set to %s".formatted(archiveMode));
        // The group's timeline id is passed unchanged, matching the current-leader step.
        ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, latestBackupConfig, clusterId,
                archiveMode, clusterGroup.getClusterGroup().getTimelineId());
    }

    /**
     * Links the new action to the previous one and passes the child flag through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PREPARE_NEW_LEADER_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }

}
