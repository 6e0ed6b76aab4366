/*
 * Deletes a logical backup config of the target cluster, but only when no logical backup refers to
 * it. It reads the cluster id and the config id from exchange properties. It asks the backup
 * service whether backups exist for that config. If they do, it throws and deletes nothing;
 * otherwise it asks the config service to remove the config. The thrown exception is caught by the
 * route's exception handler and goes to the flow's error route.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.delete.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("deleteLogicalBackupConfigProcessor")
public class DeleteLogicalBackupConfigProcessor extends SimpleActionProcessor {
    /**
     * Used only for the existence check of backups made with this config.
     */
    private final LogicalBackupService logicalBackupService;
    /**
     * Performs the actual removal once the check passes.
     */
    private final LogicalBackupConfigService logicalBackupConfigService;

    @Autowired
    public DeleteLogicalBackupConfigProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              LogicalBackupService logicalBackupService,
                                              LogicalBackupConfigService logicalBackupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalBackupService = logicalBackupService;
        this.logicalBackupConfigService = logicalBackupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // Like the cluster id, the config id is unboxed with intValue(), so a null property throws
        // NullPointerException here.
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID).intValue();
        // The check runs before the delete. Example: for config 7 with at least one backup, this
        // throws IllegalArgumentException with "Configuration with id: 7 has backups", and delete
        // is never called.
        boolean isBackupExists = logicalBackupService.isExistByBackupConfigId(clusterId, backupConfigId);
        if (isBackupExists) {
            throw new IllegalArgumentException(String.format("Configuration with id: %d has backups", backupConfigId));
        }

        logicalBackupConfigService.delete(clusterId, backupConfigId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_LOGICAL_BACKUP_CONFIG_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
