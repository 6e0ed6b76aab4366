/*
 * Creates and saves the logical restore record for a restore request, then passes the saved entity
 * to later steps through the exchange. It reads the target cluster id, the request DTO and the
 * backup entity from exchange properties and the action id from a header. It maps the DTO to an
 * entity, fills in the backup, cluster, action and start time, and stores the result under
 * NEW_LOGICAL_RESTORE. The step registers itself as a CREATE_LOGICAL_RESTORE_ENTITY action.
 */
package io.arenadata.adbm.core.camel.logicalbackup.restore.processor;

import io.arenadata.adbm.api.backup.logical.model.CreateLogicalRestoreRequestDto;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.pub.logical.restore.mapper.LogicalRestoreMapper;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("createLogicalRestoreProcessor")
public class CreateLogicalRestoreEntityProcessor extends SimpleActionProcessor {

    private final LogicalRestoreService logicalRestoreService;
    private final LogicalRestoreMapper mapper;

    public CreateLogicalRestoreEntityProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext,
                                               LogicalRestoreService logicalRestoreService,
                                               LogicalRestoreMapper mapper) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.logicalRestoreService = logicalRestoreService;
        this.mapper = mapper;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {

        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The current action is loaded only to read its parent id, so the restore is linked to the
        // parent action, not to this step's own action.
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        ActionEntity actionEntity = actionService.get(actionId);
        CreateLogicalRestoreRequestDto logicalRestoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.LOGICAL_RESTORE_REQUEST);
        LogicalBackupEntity logicalBackup = exchangeProcessor.getProperty(RouteDataAttribute.LOGICAL_BACKUP);

        // Start time comes from the application-wide clock, the same clock the status and finish
        // steps use for update times.
        LocalDateTime startTime = LocalDateTime.now(AppConfiguration.SYSTEM_CLOCK);
        LogicalRestoreEntity logicalRestoreEntity = mapper.toEntity(logicalRestoreRequestDto);
        // Both the backup's config id and the backup's own id are copied, so the restore points at
        // the exact backup it comes from.
        logicalRestoreEntity.setBackupConfigId(logicalBackup.getConfigId());
        logicalRestoreEntity.setBackupId(logicalBackup.getId());
        logicalRestoreEntity.setClusterId(clusterId);
        logicalRestoreEntity.setActionId(actionEntity.getParentId());
        logicalRestoreEntity.setStartTime(startTime);
        // The id returned by create is written back into this in-memory entity, so the object
        // stored on the exchange matches the saved row. Later steps update the row through this
        // object.
        int logicalRestoreId = logicalRestoreService.create(logicalRestoreEntity);
        logicalRestoreEntity.setId(logicalRestoreId);
        exchangeProcessor.setProperty(RouteDataAttribute.NEW_LOGICAL_RESTORE, logicalRestoreEntity);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_LOGICAL_RESTORE_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
