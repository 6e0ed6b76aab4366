/*
 * Stores the cluster topology carried in the CURRENT_CLUSTER_TOPOLOGY header together with the new
 * backup config. process takes the config from the NEW_BACKUP_CONFIG property, sets the topology
 * on that entity and writes it to storage by the config's id. getNewActionParam records an
 * APPLY_BACKUP_CONFIG_PERSIST_TOPOLOGY action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class PersistClusterTopologyToBackupConfigProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;

    public PersistClusterTopologyToBackupConfigProcessor(ActionService actionService, ActionFactory actionFactory,
                                                         AggregationRepository aggregationRepository,
                                                         CamelContext camelContext,
                                                         BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The entity needs its id set, and PersistBackupConfigDraftProcessor provides it after
        // creating or updating the draft.
        BackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);

        log.debug("Saving cluster topology {} to db for backup config: {}",
                clusterTopology, backupConfigEntity.getId());
        // Setting the topology on the entity as well as in storage keeps the object read from the
        // property consistent with the stored row.
        backupConfigEntity.setClusterTopology(clusterTopology);
        // Only the topology is written, through a targeted update by id, instead of saving the
        // whole entity.
        backupConfigService.updateTopology(backupConfigEntity.getId(), clusterTopology);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Chains the action after previousAction, as a child action when asChildAction is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
