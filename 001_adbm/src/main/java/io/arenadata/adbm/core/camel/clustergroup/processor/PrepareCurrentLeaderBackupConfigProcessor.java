/*
 * Picks the cluster that currently leads a cluster group and prepares the group's latest backup
 * config for it with archiving switched off. process reads the group from an exchange property and
 * reloads it through ClusterService, so the leader check sees current membership states. It takes
 * the first element in LEADER state and hands the config, that cluster id, ArchiveMode.off and the
 * group's timeline id to ClusterGroupUtils.prepareBackupConfig. The leader id is then written to
 * the EXTERNAL_CLUSTER_ID header for later steps, and getNewActionParam tags the step as
 * GET_GROUP_LEADER_BACKUP_CONFIG.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;
import io.arenadata.adbm.db.model.enums.GroupState;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PrepareCurrentLeaderBackupConfigProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(PrepareCurrentLeaderBackupConfigProcessor.class);

    private final BackupConfigService backupConfigService;
    private final MessageProvider messageProvider;

    private final ClusterService clusterService;

    public PrepareCurrentLeaderBackupConfigProcessor(final ActionFactory actionFactory,
                                                     final ActionService actionService,
                                                     final BackupConfigService backupConfigService,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext,
                                                     final MessageProvider messageProvider,
                                                     ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.messageProvider = messageProvider;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // This is the exchange copy of the group; the backup config id and timeline id below come
        // from it, and only the leader lookup uses the reloaded copy.
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        // getting an actual copy for check cluster leader
        final ClusterGroupEntity actualizedClusterGroup = clusterService.getGroup(clusterGroup.getClusterGroup().getId());

        // If several elements are in LEADER state, the first one in the list wins. With none, the
        // step fails with an IllegalArgumentException carrying the translated GROUP_HAS_NO_LEADER
        // message filled in with the group name.
        final int clusterId = actualizedClusterGroup.getClusters().stream()
                .filter(cge -> cge.getGroupState().equals(GroupState.LEADER))
                .findFirst()
                .map(ClusterGroupElementEntity::getClusterId)
                .orElseThrow(() -> new IllegalArgumentException(
                        messageProvider.get(TranslatedMessage.GROUP_HAS_NO_LEADER, actualizedClusterGroup.getClusterGroup().getName())
                ));

        log.info("Applying backup config to old leader {}", clusterId);

        // Archive mode off and the group's own timeline id are passed unchanged, so no timeline
        // increment happens here, unlike in the original-config processors.
        final BackupConfigEntity latestBackupConfig = backupConfigService.get(clusterGroup.getBackupConfigId());
        ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, latestBackupConfig, clusterId, ArchiveMode.off,
                clusterGroup.getClusterGroup().getTimelineId());
        // This line is only reached when a leader was found, so the header always carries a real
        // leader id.
        exchangeProcessor.setHeader(HeaderAttribute.EXTERNAL_CLUSTER_ID, clusterId);
    }

    /**
     * Links the new action to the previous one and passes the child flag through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_GROUP_LEADER_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }

}
