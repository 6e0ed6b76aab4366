/*
 * Prepares the exchange for a START_BACKUP agent call that uses the ALL_PRIMARY_SEGMENTS request
 * strategy. It combines the backup configuration and the user's backup request, both read from
 * exchange properties set by earlier steps, into a StartBackupRequest and JSON-encodes it. It then
 * sets the headers that select the gRPC method, the request strategy and the aggregation consumer.
 * Nothing is sent here; the headers only describe the call for later route steps.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.AggregationConsumerType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.dto.StartBackupRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("startPhysicalBackupAgentsProcessor")
public class StartPhysicalBackupAgentsProcessor extends AbstractCommonActionProcessor {

    public StartPhysicalBackupAgentsProcessor(final ActionService actionService, final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both properties must already be on the exchange. The config supplies the id, stanza name
        // and repo hash, and the request DTO is passed through whole.
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        BackupRequestDto backupRequestDto = exchangeProcessor.getProperty(RequestAttribute.BACKUP_REQUEST);
        // The fourth constructor argument is fixed to false for every request this processor
        // builds.
        StartBackupRequest startBackupRequest = new StartBackupRequest(backupConfig.getId(),
                backupConfig.getStanzaName(), backupRequestDto, false, backupConfig.getRepoHash());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.START_BACKUP);
        // The request travels in the header as a JSON string, so every field that
        // StartBackupRequest exposes to Vert.x Json serialization becomes part of the agent
        // payload.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(startBackupRequest));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
        // Tags the call with the START_BACKUP aggregation consumer type, next to the method and
        // strategy headers set above.
        exchangeProcessor.setHeader(HeaderAttribute.AGGREGATE_CONSUMER,
                AggregationConsumerType.START_BACKUP);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.START_PHYSICAL_BACKUP_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
