/*
 * Prepares an agent request that writes pgbackrest configuration files on every segment host. It
 * merges the cluster's latest actual backup configs with the configs of the backups named in an
 * optional verification request. The result is tagged with the backup config id of the active
 * target cluster. The JSON payload, the ALL_SEGMENTS_HOST strategy and the
 * CREATE_PGBACKREST_CONFIG_FILES gRPC method are all placed in headers. The surrounding action is
 * typed CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.CreateBackupConfigFileRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createBackupConfigFilesOnAgentsProcessor")
public class CreateBackupConfigFilesOnAgentsProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateBackupConfigFilesOnAgentsProcessor.class);

    private final BackupConfigService backupConfigService;
    private final ClusterService clusterService;

    public CreateBackupConfigFilesOnAgentsProcessor(ActionFactory actionFactory,
                                                    ActionService actionService,
                                                    BackupConfigService backupConfigService,
                                                    AggregationRepository aggregationRepository,
                                                    CamelContext camelContext, ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
        this.clusterService = clusterService;
    }

    /**
     * Формирует запрос агентам на создание файлов конфигурации pgbackrest на всех хостах сегментов
     * по актуальным конфигурациям кластера и конфигурациям проверяемых бэкапов.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Two cluster ids are in play: config history is read for clusterId from the base class,
        // while the current config id comes from the active cluster with TARGET_CLUSTER_ID, and
        // the two need not be equal.
        int clusterId = getClusterId(exchangeProcessor);
        int targetClusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        ClusterEntity clusterEntity = clusterService.getActive(targetClusterId);
        // Without a BACKUPS_VERIFICATION_REQUEST property the list is empty and only the cluster's
        // own configs are sent. Otherwise the list holds one config per verified backup,
        // duplicates included, so two backups sharing a config contribute it twice.
        List<BackupConfigEntity> backupConfigEntities = Optional.ofNullable((BackupsVerificationRequest) exchangeProcessor.getNullableProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST))
                .map(request -> request.getBackups().stream().map(backup -> backup.getBackupConfigWrapper().getBackupConfig()).collect(Collectors.toList()))
                .orElse(Collections.emptyList());

        Collection<BackupConfigEntity> latestActualBackupConfigs = backupConfigService.getLatestActual(clusterId);
        // addAll writes into the collection returned by getLatestActual, so that collection must
        // be modifiable. For example, 2 actual configs plus 3 verified backups give up to 5
        // entries.
        latestActualBackupConfigs.addAll(backupConfigEntities);
        // The request pairs the active target cluster's current backup config id with the merged
        // config collection.
        CreateBackupConfigFileRequest createBackupConfigFileRequest = new CreateBackupConfigFileRequest(clusterEntity.getBackupConfigId(), latestActualBackupConfigs, false);

        // These three headers together give the agent call its payload, the set of hosts to reach
        // and the gRPC method to invoke.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(createBackupConfigFileRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CREATE_PGBACKREST_CONFIG_FILES);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
