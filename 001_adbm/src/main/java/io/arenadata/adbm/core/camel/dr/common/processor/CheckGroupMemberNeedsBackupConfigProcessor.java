/*
 * For a cluster that is a group member, prepares a backup config with archiving off when the
 * cluster's latest backup config is not yet applied. It first clears any NEW_BACKUP_CONFIG from
 * the exchange, then returns early when the IS_CLUSTER_GROUP header is missing or false. Otherwise
 * it loads the latest config through BackupConfigService. When that config's status is not
 * APPLIED, it calls ClusterGroupUtils.prepareBackupConfig and records the config id for later
 * steps.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Checks whether a member of the group needs to update the backup config
 */
@Component
public class CheckGroupMemberNeedsBackupConfigProcessor extends SimpleActionProcessor {
    private final ClusterService clusterService;
    private final BackupConfigService backupConfigService;
    private final MessageProvider messageProvider;

    public CheckGroupMemberNeedsBackupConfigProcessor(ActionService actionService,
                                                      ActionFactory actionFactory,
                                                      AggregationRepository aggregationRepository,
                                                      CamelContext camelContext,
                                                      ClusterService clusterService,
                                                      BackupConfigService backupConfigService,
                                                      MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Removed before any check, so a value left by an earlier step never survives on a
        // non-group or already-applied path.
        exchangeProcessor.removeProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        // A missing header counts as false, so such exchanges skip the check entirely.
        boolean isClusterInGroup = exchangeProcessor.getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP).orElse(false);
        if (!isClusterInGroup) {
            return;
        }

        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Failing to find a latest config id is an error: the exception carries the translated
        // message with the cluster id.
        Optional<Integer> latestBackupConfigId = backupConfigService.getLatestBackupConfigId(clusterId);
        BackupConfigEntity backupConfig = backupConfigService.get(latestBackupConfigId.orElseThrow(() ->
                new IllegalArgumentException(messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER,
                        clusterId))));

        // Only a config that is not APPLIED is prepared again; with an APPLIED config neither
        // NEW_BACKUP_CONFIG nor BACKUP_CONFIG_ID is set by this step.
        if (!backupConfig.getStatus().equals(BackupConfigStatus.APPLIED)) {
            // The config is prepared with archive mode off and with the timeline id of the config
            // itself.
            ClusterGroupUtils.prepareBackupConfig(
                    exchangeProcessor,
                    backupConfig,
                    clusterId,
                    ArchiveMode.off,
                    backupConfig.getTimelineId()
            );
            // BACKUP_CONFIG_ID is set only on this path, so later steps can tell whether a config
            // was prepared.
            exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, backupConfig.getId());
        }
    }

    /**
     * The action is recorded with the fixed CHECK_GROUP_MEMBER_NEEDS_BACKUP_CONFIG type.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_GROUP_MEMBER_NEEDS_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
