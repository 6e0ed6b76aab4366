/*
 * Starts the agent stage of applying a backup config: it marks the stored config as APPLYING and
 * then fills the headers that describe an APPLY_CONFIG call to the agents. The new config is taken
 * from the exchange, sent as JSON, and aimed at all segment hosts. The action created for this
 * step is of type APPLY_BACKUP_CONFIG_AGENTS.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigStatus;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("applyBackupConfigProcessor")
public class ApplyBackupConfigProcessor extends AbstractCommonActionProcessor {
    private final BackupConfigService backupConfigService;

    public ApplyBackupConfigProcessor(
            ActionService actionService,
            ActionFactory actionFactory,
            AggregationRepository aggregationRepository,
            CamelContext camelContext,
            BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        int backupConfigId = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG_ID).intValue();
        // The status is written before the agent request is prepared; if the flow later fails, the
        // error processor turns APPLYING back into VERIFIED.
        backupConfigService.updateStatus(backupConfigId, BackupConfigStatus.APPLYING);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.APPLY_CONFIG);
        // The whole new config entity is serialised to a JSON string and becomes the request body
        // passed to the agents.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(backupConfig));
        // ALL_SEGMENTS_HOST is the strategy selected here, so the config goes to every segment
        // host and not just one of them.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
