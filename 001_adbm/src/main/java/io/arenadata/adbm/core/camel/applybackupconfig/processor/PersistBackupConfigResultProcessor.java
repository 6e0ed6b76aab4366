/*
 * Finishes applying a backup config by marking it APPLIED and making it the target cluster's
 * current config. process reads the cluster id from the request attributes and the config id that
 * PersistBackupConfigDraftProcessor left in BACKUP_CONFIG_ID. It updates the config status, then
 * sets the config id on the active cluster and saves it. getNewActionParam records an
 * APPLY_BACKUP_CONFIG_PERSIST_ACTION_RESULT action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component(value = "persistBackupConfigResultProcessor")
public class PersistBackupConfigResultProcessor extends SimpleActionProcessor {
    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;

    /**
     * The dependencies arrive in a different order than the superclass takes them and are
     * reordered in the super call.
     */
    public PersistBackupConfigResultProcessor(ActionFactory actionFactory, ActionService actionService, BackupConfigService backupConfigService, ClusterService clusterService, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The cluster is loaded through getActive before anything is written, so the lookup runs
        // ahead of the status change.
        ClusterEntity cluster = clusterService.getActive(clusterId);

        // The value is unboxed to int, so the property must be set.
        // PersistBackupConfigDraftProcessor sets it for new configs and leaves the request id in
        // place otherwise.
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID);
        backupConfigService.updateStatus(backupConfigId, BackupConfigStatus.APPLIED);
        cluster.setBackupConfigId(backupConfigId);
        clusterService.save(cluster);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_PERSIST_ACTION_RESULT)
                .asChildAction(asChildAction)
                .build();
    }
}
