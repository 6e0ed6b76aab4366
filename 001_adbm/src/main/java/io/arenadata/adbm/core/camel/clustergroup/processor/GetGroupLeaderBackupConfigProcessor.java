/*
 * Prepares a group member cluster's backup config from the group's latest config as one action
 * step. It loads that config by the group's backup config id and publishes the restricted
 * allowed-actions list for group members on the exchange. ClusterGroupUtils then prepares the
 * target cluster's config with archiving off and the group's current timeline. By contrast, the
 * group-deletion draft step uses archiving on and the next timeline for the original cluster.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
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
import io.arenadata.adbm.core.service.impl.ClusterServiceImpl;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;

import java.util.ArrayList;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class GetGroupLeaderBackupConfigProcessor extends SimpleActionProcessor {

    /**
     * Supplies the group's latest backup config.
     */
    private final BackupConfigService backupConfigService;

    public GetGroupLeaderBackupConfigProcessor(final ActionFactory actionFactory,
                                               final ActionService actionService,
                                               final BackupConfigService backupConfigService,
                                               final AggregationRepository aggregationRepository,
                                               final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The cluster the prepared config is for. It is unboxed to int, so the property must be
        // present.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);
        // Loaded before the exchange is changed, so if this lookup throws, neither the allowed
        // actions nor the prepared config has been set.
        final BackupConfigEntity latestBackupConfig = backupConfigService.get(clusterGroup.getBackupConfigId());
        // setting allowed actions for a cluster group member
        exchangeProcessor.setProperty(RouteDataAttribute.ALLOWED_CLUSTER_ACTIONS,
                new ArrayList<>(ClusterServiceImpl.AVAILABLE_ACTIONS_CLUSTER_GROUP_MEMBER));
        // Preparing backup config for the target cluster from the group's latest config
        ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, latestBackupConfig, clusterId, ArchiveMode.off, clusterGroup.getClusterGroup().getTimelineId());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the step as a GET_GROUP_LEADER_BACKUP_CONFIG action chained to the previous one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_GROUP_LEADER_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
