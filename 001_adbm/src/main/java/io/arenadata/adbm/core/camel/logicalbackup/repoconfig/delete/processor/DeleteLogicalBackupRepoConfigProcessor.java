/*
 * Deletes a logical backup repository config only when no logical backup config on the target
 * cluster still refers to it. process reads the cluster id and repository config id from exchange
 * properties, asks LogicalBackupConfigService whether dependent configs exist, and only then calls
 * LogicalBackupRepositoryConfigService.delete. getNewActionParam describes the
 * DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITIES action that SimpleActionProcessor records for this
 * step.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.delete.processor;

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
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("deleteLogicalBackupRepoConfigProcessor")
public class DeleteLogicalBackupRepoConfigProcessor extends SimpleActionProcessor {
    /**
     * Performs the delete, keyed by repository config id alone.
     */
    private final LogicalBackupRepositoryConfigService backupRepositoryConfigService;
    /**
     * Used only for the dependency check, which is scoped to the cluster.
     */
    private final LogicalBackupConfigService backupConfigService;

    public DeleteLogicalBackupRepoConfigProcessor(ActionService actionService,
                                                  ActionFactory actionFactory,
                                                  AggregationRepository aggregationRepository,
                                                  CamelContext camelContext,
                                                  LogicalBackupRepositoryConfigService backupRepositoryConfigService,
                                                  LogicalBackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupRepositoryConfigService = backupRepositoryConfigService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The cluster id comes from the request attributes, while the repository config id comes
        // from route data set earlier in the route.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        int backupRepoConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_REPO_CONFIG_ID);

        // The check has to run before the delete: if any backup config on this cluster points at
        // the repository config, removing it would leave those configs with a dangling reference.
        boolean isBackupConfigsExists = backupConfigService
                .isExistByBackupRepoConfigId(clusterId, backupRepoConfigId);
        if (isBackupConfigsExists) {
            // The exception stops process before delete is reached, so nothing is removed. For
            // example, id 7 with existing backup configs yields the message "Logical backup
            // repository config id: 7 has backup configurations".
            throw new IllegalArgumentException(String.format("Logical backup repository config " +
                    "id: %d has backup configurations", backupRepoConfigId));
        }
        backupRepositoryConfigService.delete(backupRepoConfigId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the entity-deletion action to previousAction and keeps the asChildAction flag that
        // the caller passes in.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_LOGICAL_BACKUP_REPO_CONFIG_ENTITIES)
                .asChildAction(asChildAction)
                .build();
    }
}
