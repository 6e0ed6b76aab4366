/*
 * Decides whether a cluster needs the current leader's original backup config and, if so, prepares
 * it. process looks up the first LEADER element in the group held on the exchange. When there is
 * no leader, or the leader is the group's original cluster, it only clears NEW_BACKUP_CONFIG.
 * Otherwise it loads the leader's original config and prepares it for SOURCE_CLUSTER_ID with
 * archiving on and the next timeline. It then creates a draft config from that original through
 * BackupConfigService and publishes the draft id and the cluster id on the exchange. The step
 * shares the GET_MEMBER_ORIGINAL_BACKUP_CONFIG action type with
 * PrepareOriginalBackupConfigProcessor.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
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
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PrepareOriginalBackupConfigForCurrentLeaderProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(PrepareOriginalBackupConfigForCurrentLeaderProcessor.class);

    private final BackupConfigService backupConfigService;
    private final MessageProvider messageProvider;

    public PrepareOriginalBackupConfigForCurrentLeaderProcessor(final ActionFactory actionFactory,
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
        // The prepared config is aimed at this source cluster, not at the leader whose original
        // config it uses.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        // The group is used as carried on the exchange, without reloading it, so the leader state
        // is whatever was loaded before this step.
        final Optional<ClusterGroupElementEntity> leader = clusterGroup.getClusters().stream()
                .filter(cge -> cge.getGroupState() == GroupState.LEADER)
                .findFirst();

        //if leader is present and it is not the original leader then we prepare the leader's original backup config
        if (leader.isEmpty() ||
                leader.get().getClusterId() == clusterGroup.getClusterGroup().getOriginalClusterId()) {
            // Clearing the property leaves later steps with no new backup config under that key in
            // this case.
            exchangeProcessor.removeProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        }
        else {
            final BackupConfigEntity originalBackupConfig = backupConfigService.get(leader.get().getOriginalBackupConfigId());
            // The timeline is the original config's plus one; for example, an original on timeline
            // 3 is prepared with 4.
            ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, originalBackupConfig, clusterId, ArchiveMode.on,
                    originalBackupConfig.getTimelineId() + 1);

            // The draft is created after preparation, from the same original, and its id
            // overwrites BACKUP_CONFIG_ID on the exchange.
            final int draftBackupConfigId = backupConfigService.createBackupConfigBasedOnOriginalAndRemoveAllGroupConfigs(originalBackupConfig);
            exchangeProcessor.setProperty(RouteDataAttribute.BACKUP_CONFIG_ID, draftBackupConfigId);
            // This header is set only in this branch, so when no config is prepared the header is
            // left as it was.
            exchangeProcessor.setHeader(HeaderAttribute.EXTERNAL_CLUSTER_ID, clusterId);
        }
    }

    /**
     * Links to the previous action and passes the child flag through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_MEMBER_ORIGINAL_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }

}
