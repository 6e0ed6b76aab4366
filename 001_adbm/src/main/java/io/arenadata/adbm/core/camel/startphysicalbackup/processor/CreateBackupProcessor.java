/*
 * Creates the backup record in INIT status at the start of a physical backup and publishes the
 * stored entity to the rest of the route. The request and backup configuration come from exchange
 * properties, the topology of the target cluster from the action service, and the root action id
 * from the current action id header. After the service creates the record from a new DTO, the
 * backup is read back by its generated guid and put into the BACKUP exchange property, where later
 * steps read it.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.dto.common.BackupDto;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupStatus;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupType;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.BackupService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.vertx.core.json.Json;

import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("createBackupProcessor")
public class CreateBackupProcessor extends SimpleActionProcessor {
    private final BackupService backupService;
    private final BackupConfigService backupConfigService;

    public CreateBackupProcessor(ActionFactory actionFactory,
                                 ActionService actionService,
                                 BackupService backupService,
                                 AggregationRepository aggregationRepository,
                                 CamelContext camelContext,
                                 BackupConfigService backupConfigService) {
        super(actionService,
                actionFactory,
                aggregationRepository,
                camelContext);
        this.backupService = backupService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    public void process(ExchangeProcessor exchangeProcessor) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        int clusterId = getClusterId(exchangeProcessor);
        // Two ids are in play here. clusterId, from the inherited helper, owns the backup and
        // selects the configuration. targetClusterId, from the request property, selects the
        // topology that gets serialized.
        int targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        // When the configuration carried by the route has a different cluster id than clusterId,
        // the latest configuration for clusterId replaces it, and its id is what the backup
        // records.
        if (backupConfig.getClusterId() != clusterId) {
            backupConfig = backupConfigService.getLatest(clusterId);
        }
        BackupRequestDto backupRequestDto = exchangeProcessor.getProperty(RequestAttribute.BACKUP_REQUEST);
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(targetClusterId);
        ClusterTopology currentClusterTopology = lastActiveClusterTopology.getClusterTopology();
        // The guid is generated here so the same value can read the record back below. The backup
        // type is mapped by its value from the request enum to the stored BackupType. The delta
        // flag and custom name prefix are taken straight from the request.
        BackupDto backupDto = new BackupDto(
                UUID.randomUUID(),
                clusterId,
                backupRequestDto.getCustomBackupNamePrefix(),
                BackupType.fromValue(backupRequestDto.getBackupType().getValue()),
                backupConfig.getId(),
                BackupStatus.INIT,
                LocalDateTime.now(ZoneOffset.UTC),
                null,
                Json.encode(currentClusterTopology),
                actionService.getRootIdByChildId(actionId),
                backupRequestDto.getIsDelta()
        );
        // The entity is loaded after creation rather than built from the DTO, so the BACKUP
        // property holds the record as the service stored it.
        backupService.create(backupDto);
        BackupEntity backup = backupService.get(backupDto.getGuid());
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUP, backup);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records this step as a CREATE_BACKUP action chained to the previous action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
