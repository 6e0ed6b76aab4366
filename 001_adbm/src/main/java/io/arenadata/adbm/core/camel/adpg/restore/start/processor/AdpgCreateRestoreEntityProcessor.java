/*
 * Builds and saves the restore record for an ADPG restore from data that earlier steps left on the
 * Camel exchange. It then puts the new restore id back on the exchange. process reads the restore
 * request, the restore type, the target type header, the chosen backup and the target cluster id.
 * It loads the active cluster, resolves the root action and packs everything into a
 * RestoreCriteriaDto for RestoreService.create. AdpgStartRestoreFinishProcessor reads the id
 * stored under RESTORE_ID to mark the restore done, so this step has to run before that one.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.UUID;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgCreateRestoreEntityProcessor extends SimpleActionProcessor {
    /**
     * Prefix of the restore name: a backup named b1 gives the restore name from_b1.
     */
    private static final String BACKUP_NAME_PREFIX = "from_";
    private final RestoreService restoreService;
    private final ClusterService clusterService;

    protected AdpgCreateRestoreEntityProcessor(final ActionService actionService,
                                               final ActionFactory actionFactory,
                                               final RestoreService restoreService,
                                               final ClusterService clusterService,
                                               final AggregationRepository aggregationRepository,
                                               final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        val requestDto = (RestoreRequestCamelDto) exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        val restoreType = (RestoreType) exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        val restoreTargetType = (RestoreTargetType) exchangeProcessor.getHeader(HeaderAttribute.RESTORE_TARGET_TYPE);
        // The backup is read from NEAREST_TO_RESTORE_TARGET_BACKUP, which
        // AdpgGetBackupFromBackupNameProcessor fills. It has to be present, or getName on the next
        // line throws a NullPointerException.
        val backup = (BackupEntity) exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        val restoreName = BACKUP_NAME_PREFIX + backup.getName();
        // The property is read as a number and narrowed with intValue, so a missing target cluster
        // id fails here with a NullPointerException.
        val clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // The active cluster is loaded only to take its backup config id for the criteria.
        val cluster = this.clusterService.getActive(clusterId);

        // The arguments are positional, so their order must match the RestoreCriteriaDto
        // constructor. The backup name, type, update time and guid come from the chosen backup.
        // The flags, databases, tables, process count, mirror mode and table suffix come from the
        // request.
        val criteriaDto = new RestoreCriteriaDto(
            restoreName,
            clusterId,
            null,
            getRootActionId(exchangeProcessor),
            requestDto.getIsForceRestore(),
            requestDto.getRestoredDatabases(),
            requestDto.getTables(),
            backup.getName(),
            backup.getType(),
            Timestamp.valueOf(backup.getUpdateTime()),
            backup.getGuid(),
            requestDto.getIsDelta(),
            requestDto.getIsForce(),
            requestDto.getProcessMax(),
            restoreType,
            restoreTargetType,
            cluster.getBackupConfigId(),
            MirrorRestoreMode.fromValue(requestDto.getMirrorRestoreMode().getValue()),
            requestDto.getIsRunVerify(),
            null,
            requestDto.getTableSuffix(),
            null
        );
        val restoreId = restoreService.create(criteriaDto);
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_ID, restoreId);
    }

    /**
     * Finds the root of the action tree. The ACTION_ID header holds the current action, and
     * ActionService maps that child id to the root id passed into the restore criteria.
     */
    private UUID getRootActionId(ExchangeProcessor exchangeProcessor) {
        val actionId = (UUID) exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        return this.actionService.getRootIdByChildId(actionId);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
            .previousAction(previousAction)
            .type(ActionType.CREATE_RESTORE_ENTITY)
            .asChildAction(asChildAction)
            .build();
    }

}
