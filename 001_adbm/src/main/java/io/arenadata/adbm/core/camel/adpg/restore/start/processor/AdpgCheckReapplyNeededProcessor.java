/*
 * Decides whether a restore must be followed by re-applying a backup config for the cluster. The
 * latest backup config is checked against three things. These are the host set in the current
 * topology header, the cluster's own valid-config flag, and the config used by the backup nearest
 * to the restore target. If any check fails, the ROUTE_OPERATION_RESULT header is set to the
 * string "true"; otherwise the header is left as it was, not set to false. A missing latest config
 * stops the step with an IllegalStateException whose text comes from the message provider.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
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
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;

import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * Check do we need to reapply backup config
 */
@Component
public class AdpgCheckReapplyNeededProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AdpgCheckReapplyNeededProcessor.class);
    private final BackupConfigService backupConfigService;
    private final AdpgClusterTopologyService adpgClusterTopologyService;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;

    public AdpgCheckReapplyNeededProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           BackupConfigService backupConfigService,
                                           AdpgClusterTopologyService adpgClusterTopologyService,
                                           ClusterService clusterService,
                                           MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.adpgClusterTopologyService = adpgClusterTopologyService;
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both values must already be on the exchange, the topology from an earlier topology step
        // and the cluster id from the request.
        val currentClusterTopology = exchangeProcessor.<ClusterTopology>getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        val clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // A null from getLatest is turned into an IllegalStateException with a translated message
        // naming the cluster id.
        val backupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(
                        messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));
        // The topology saved with the latest config is compared with the live one from the header.
        val hostsSetChanged = adpgClusterTopologyService.isHostsSetChanged(
                backupConfig.getClusterTopology(), currentClusterTopology);
        // A cluster whose backup config is flagged invalid needs a reapply whatever the other two
        // checks say.
        val cluster = clusterService.getActive(clusterId);
        // Evaluated before the condition, so its lookups and any exception they raise happen even
        // when the host set has already changed.
        boolean isBackupConfigEqualsNearest = checkBackupConfigEqualsNearest(exchangeProcessor);
        // Any single reason is enough; for example, same hosts and a valid flag, but a nearest
        // backup taken under config 7 while the latest is config 9, still sets the header.
        if (hostsSetChanged || !cluster.isBackupConfigValid() || !isBackupConfigEqualsNearest) {
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true));
        }
    }

    /**
     * Compares config ids, not objects: the cluster's latest config against the config wrapped in
     * the NEAREST_TO_RESTORE_TARGET_BACKUP property, which must be set earlier in the route. The
     * latest config is looked up again here with the same missing-config error.
     */
    private boolean checkBackupConfigEqualsNearest(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        BackupEntity nearestBackup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        BackupConfigEntity latestBackupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(
                        messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));
        return latestBackupConfig.getId().equals(nearestBackup.getBackupConfigWrapper().getBackupConfig().getId());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Registers this step as an ADPG_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG action under the
        // previous action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
