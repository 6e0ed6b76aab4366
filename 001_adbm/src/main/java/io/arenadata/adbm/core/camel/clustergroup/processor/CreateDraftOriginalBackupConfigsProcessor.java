/*
 * Resets each cluster group member's backup config as one step of a group-deletion action route.
 * It reads the group from an exchange property and walks its members, passing over those still in
 * INIT. The original cluster, if it is not the current leader, gets a config prepared from the
 * group's latest config, with archiving on, the next timeline and the default allowed actions.
 * Every other non-leader member has its own original config turned into a draft on the next
 * timeline, and the service is then asked to drop the group config versions.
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
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.impl.ClusterServiceImpl;
import io.arenadata.adbm.core.utils.ClusterGroupUtils;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.util.ArrayList;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreateDraftOriginalBackupConfigsProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(CreateDraftOriginalBackupConfigsProcessor.class);
    /**
     * Loads the group's and each member's backup configs, and creates the draft while removing the
     * group configs.
     */
    private final BackupConfigService backupConfigService;

    public CreateDraftOriginalBackupConfigsProcessor(final ActionFactory actionFactory,
                                                     final ActionService actionService,
                                                     final AggregationRepository aggregationRepository,
                                                     final CamelContext camelContext,
                                                     final BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Used only in the log message below; it is unboxed to int, so the property must be set.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        clusterGroup.getClusters()
                .stream()
                .filter(groupMember -> groupMember.getGroupState() != GroupState.INIT)
                .forEach(groupMember -> {
                    // There are three cases: the original cluster, which is handled only when it
                    // is not leader; the current leader, which is skipped; and any other member,
                    // which is reset to its own original config.
                    if (groupMember.getClusterId() == clusterGroup.getClusterGroup().getOriginalClusterId()) {
                        if (groupMember.getGroupState() != GroupState.LEADER) {
                            final BackupConfigEntity latestBackupConfig =
                                    backupConfigService.get(clusterGroup.getBackupConfigId());
                            // The timeline is one past the group's current one, so a group
                            // timeline of 4 gives 5, and archiving is switched on for this
                            // cluster.
                            ClusterGroupUtils.prepareBackupConfig(exchangeProcessor, latestBackupConfig, groupMember.getClusterId(),
                                    ArchiveMode.on, clusterGroup.getClusterGroup().getTimelineId() + 1);
                            // A new mutable copy of the default actions overwrites any
                            // allowed-actions list set earlier on the exchange.
                            exchangeProcessor.setProperty(RouteDataAttribute.ALLOWED_CLUSTER_ACTIONS,
                                    new ArrayList<>(ClusterServiceImpl.AVAILABLE_ACTIONS_DEFAULT));
                        }
                    } else if (groupMember.getGroupState() == GroupState.LEADER) {
                        // пропускаем текущего лидера кластерной группы
                    } else {
                        // Looked up by the id stored on the group member rather than by the
                        // group's config id, so each member returns to its own config.
                        final BackupConfigEntity originalBackupConfig =
                                backupConfigService.get(groupMember.getOriginalBackupConfigId());
                        // Both changes are made on the loaded entity before it is passed to the
                        // service. A member at timeline 2 therefore ends up with a draft at
                        // timeline 3.
                        originalBackupConfig.setStatus(BackupConfigStatus.DRAFT);
                        originalBackupConfig.setTimelineId(originalBackupConfig.getTimelineId() + 1);
                        log.info("Deleting all group backup config versions and creating draft for the original for cluster {}",
                                clusterId);
                        backupConfigService.createBackupConfigBasedOnOriginalAndRemoveAllGroupConfigs(originalBackupConfig);
                    }
                });
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records this step as a DELETE_GROUP_CREATE_DRAFT_ORIGINAL_CONFIGS action chained to the
        // previous action, optionally as its child.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_GROUP_CREATE_DRAFT_ORIGINAL_CONFIGS)
                .asChildAction(asChildAction)
                .build();
    }
}
