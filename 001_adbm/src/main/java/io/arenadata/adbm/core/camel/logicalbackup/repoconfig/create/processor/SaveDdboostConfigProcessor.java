/*
 * Prepares the agent request that saves the DDS plugin configuration for a new repository config.
 * process makes no agent call itself. It reads the NEW_LOGICAL_BACKUP_REPO_CONFIG entity and
 * copies its id, DDS connection settings, buffer sizes and executable path into a
 * SaveDDboostPluginConfigRequest. It then leaves three headers on the exchange: the gRPC method
 * SAVE_DDBOOST_PLUGIN_CONFIG, the request as JSON, and the ONLY_MASTER request strategy.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create.dto.SaveDDboostPluginConfigRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalDDSRepositoryConfig;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("saveDdboostConfigProcessor")
public class SaveDdboostConfigProcessor extends AbstractCommonActionProcessor {
    public SaveDdboostConfigProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        LogicalBackupRepoConfigEntity repoConfigEntity = exchangeProcessor.getProperty(RouteDataAttribute.NEW_LOGICAL_BACKUP_REPO_CONFIG);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.SAVE_DDBOOST_PLUGIN_CONFIG);
        // The cast expects a DDS repository config. A config of any other class fails here with
        // ClassCastException, after the method header above has already been set.
        LogicalDDSRepositoryConfig ddsRepositoryConfig = (LogicalDDSRepositoryConfig) repoConfigEntity.getRepoConfig();
        SaveDDboostPluginConfigRequest request = SaveDDboostPluginConfigRequest.builder()
                .repoConfigId(repoConfigEntity.getId())
                .hostname(ddsRepositoryConfig.getHostname())
                .username(ddsRepositoryConfig.getUsername())
                .password(ddsRepositoryConfig.getPassword())
                .storageUnit(ddsRepositoryConfig.getStorageUnit())
                .directory(ddsRepositoryConfig.getDirectory())
                .writeBufferSize(ddsRepositoryConfig.getWriteBufferSize())
                .readBufferSize(ddsRepositoryConfig.getReadBufferSize())
                .executablePath(ddsRepositoryConfig.getExecutablePath())
                .build();
        // The request is encoded once into a string here, so later changes to the entity do not
        // change the data placed in this header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SAVE_DDBOOST_PLUGIN_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
