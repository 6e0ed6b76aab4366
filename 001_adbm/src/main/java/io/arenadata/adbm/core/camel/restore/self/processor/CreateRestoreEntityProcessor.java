/*
 * Creates the persisted restore record for a restore run and stores its id in the exchange under
 * RESTORE_ID for later steps. It reads the restore point id, request, restore type and chosen
 * backup from exchange properties, picks the cluster and fills in table-restore defaults. It then
 * builds a RestoreCriteriaDto and passes it to RestoreService.create. The root action id is looked
 * up from the current action id header, so the record is tied to the top-level action rather than
 * to this step.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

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
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.MirrorRestoreMode;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.ui.model.MirrorRestoreModeDto;
import io.arenadata.adbm.db.model.enums.RestoreTargetType;

import java.sql.Timestamp;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.springframework.stereotype.Component;

@Component
public class CreateRestoreEntityProcessor extends SimpleActionProcessor {
    private final RestoreService restoreService;
    private final ClusterService clusterService;

    protected CreateRestoreEntityProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           RestoreService restoreService,
                                           ClusterService clusterService,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int restorePointId = exchangeProcessor.getProperty(RequestAttribute.RESTORE_POINT_ID);
        RestoreRequestCamelDto requestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        // A STREAMING restore records the source cluster, and every other type the target cluster;
        // the chosen id is used both for the cluster lookup and in the criteria.
        int clusterId = restoreType.equals(RestoreType.STREAMING) ?
            exchangeProcessor.getProperty(RequestAttribute.SOURCE_CLUSTER_ID) :
            exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Only the active cluster is fetched; its backup config id goes into the criteria.
        ClusterEntity cluster = clusterService.getActive(clusterId);
        // Both stay null unless this is a table restore, and are then passed as null into the
        // criteria.
        String targetDatabase = null;
        Integer tableProcesses = null;
        if (restoreType == RestoreType.TABLE_RESTORE) {
            // A blank or null target database falls back to the first requested database; for
            // example, restoring [sales, hr] with no target uses sales, so at least one requested
            // database is needed.
            targetDatabase = StringUtils.isNotBlank(requestDto.getTargetDatabase())
                ? requestDto.getTargetDatabase()
                : requestDto.getRestoredDatabases().get(0);
            BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
            // The request's table process count wins, otherwise the backup config's tmpProcessMax
            // is used; for example, a null request value and tmpProcessMax 4 give 4.
            tableProcesses = requestDto.getTableProcesses() != null ?
                requestDto.getTableProcesses() : backupConfig.getTmpProcessMax();
            // The request is updated in place so the criteria built below read the resolved
            // values. For table restores, processMax always comes from the backup config and
            // mirror restore mode is forced to NO, whatever the request carried.
            requestDto.setTableProcesses(tableProcesses);
            requestDto.setProcessMax(backupConfig.getProcessMax());
            requestDto.setMirrorRestoreMode(MirrorRestoreModeDto.NO);
        }

        // Argument order must match the RestoreCriteriaDto constructor. The target type is always
        // RP_NAME here, and the mirror mode is converted from the DTO enum to the entity enum
        // through its value.
        RestoreCriteriaDto criteriaDto = new RestoreCriteriaDto(requestDto.getRpName(),
            clusterId,
            restorePointId,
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
            RestoreTargetType.RP_NAME,
            cluster.getBackupConfigId(),
            MirrorRestoreMode.fromValue(requestDto.getMirrorRestoreMode().getValue()),
            requestDto.getIsRunVerify(),
            targetDatabase,
            requestDto.getTableSuffix(),
            tableProcesses);
        int restoreId = restoreService.create(criteriaDto);
        exchangeProcessor.setProperty(RouteDataAttribute.RESTORE_ID, restoreId);
    }

    /**
     * Maps the action id in the ACTION_ID header to its root action id through ActionService.
     */
    private UUID getRootActionId(ExchangeProcessor exchangeProcessor) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        return actionService.getRootIdByChildId(actionId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_RESTORE_ENTITY)
                .asChildAction(asChildAction)
                .build();
    }
}
