/*
 * Stores a new logical backup config for the target cluster during the create flow. It reads the
 * cluster id and the entity from exchange properties and passes both to the config service. The id
 * that the service returns is written back onto that same entity instance. The later finish step
 * maps this entity into the parent action's result, so the returned id reaches that result. The
 * step records itself as a CREATE_LOGICAL_BACKUP_CONFIG_ENTITY action.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backupconfig.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupConfigService;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Slf4j
@Component("persistLogicalBackupConfigProcessor")
public class PersistLogicalBackupConfigProcessor extends SimpleActionProcessor {
    /**
     * Service that performs the insert and returns the new config's id.
     */
    private final LogicalBackupConfigService backupConfigService;

    @Autowired
    public PersistLogicalBackupConfigProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalBackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // intValue() unboxes the property, so if TARGET_CLUSTER_ID comes back null this line
        // throws NullPointerException before anything is stored.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        LogicalBackupConfigEntity backupConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_CONFIG);

        // The id is set on the entity still held under NEW_LOGICAL_BACKUP_CONFIG, so a later read
        // of that property sees it; for example, if create returns 15, the finish step's DTO is
        // built from an entity with id 15.
        int logicalBackupConfigId = backupConfigService.create(clusterId, backupConfigEntity);
        backupConfigEntity.setId(logicalBackupConfigId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_BACKUP_CONFIG_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
