/*
 * Decides, inside a Camel action route, whether an ADPG cluster must get a fresh backup config
 * before work continues. process reads the current topology from a header and the target cluster
 * id from a property. It loads that cluster's latest backup config and compares the hosts recorded
 * in it with the current ones. If the host set changed or the cluster's config is flagged invalid,
 * it marks the exchange so the route applies a copy of that latest config. getNewActionParam
 * supplies the action parameters, with this step's type, that the SimpleActionProcessor base class
 * asks for.
 */
package io.arenadata.adbm.core.camel.adpg.startphysicalbackup.processor;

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
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.adpg.AdpgClusterTopologyService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AdpgCheckClusterNeedsNewBackupConfigProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(AdpgCheckClusterNeedsNewBackupConfigProcessor.class);
    private final BackupConfigService backupConfigService;
    private final AdpgClusterTopologyService adpgClusterTopologyService;
    private final ClusterService clusterService;
    private final MessageProvider messageProvider;

    public AdpgCheckClusterNeedsNewBackupConfigProcessor(ActionService actionService,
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
        // The topology must already be on the exchange; in the verify-backups route the topology
        // lookup and active-action steps run before this processor.
        ClusterTopology currentClusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // A missing latest config stops processing with an IllegalStateException carrying a
        // translated message, so there is nothing to compare against; the route's exception
        // handler takes over from there.
        BackupConfigEntity backupConfig = Optional.ofNullable(backupConfigService.getLatest(clusterId))
                .orElseThrow(() -> new IllegalStateException(messageProvider.get(TranslatedMessage.LATEST_VALID_BACKUP_CONFIG_NOT_FOUND_FOR_CLUSTER, clusterId)));

        // Only the set of hosts is compared, using the topology stored with the config against the
        // one just collected.
        boolean hostsSetChanged = adpgClusterTopologyService.isHostsSetChanged(
                backupConfig.getClusterTopology(), currentClusterTopology);
        ClusterEntity cluster = clusterService.getActive(clusterId);

        // Either condition alone is enough. When the hosts match and the config is valid, no
        // header or property is written and the exchange keeps whatever earlier steps left on it.
        if (hostsSetChanged || !cluster.isBackupConfigValid()) {
            // The flag is stored as the string "true", because the route's choice compares this
            // header against String.valueOf(true).
            exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true));
            // Archive settings are not to be applied as part of this config change.
            exchangeProcessor.setHeader(HeaderAttribute.IS_NEED_TO_APPLY_ARCHIVE_SETTINGS, false);
            // The latest config is handed on with a null id as the config to apply.
            exchangeProcessor.setProperty(RouteDataAttribute.NEW_BACKUP_CONFIG, backupConfig.withId(null));
            // The timeline id travels with it so later steps stay on the same timeline as the
            // copied config.
            exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, backupConfig.getTimelineId());
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The previous action and the child flag come from the caller; only the action type is
        // fixed by this step.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
