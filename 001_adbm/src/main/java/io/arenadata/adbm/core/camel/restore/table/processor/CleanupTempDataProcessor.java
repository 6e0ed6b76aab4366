/*
 * Route step that asks agents to wipe the restore temp directory. It reads the backup config from
 * the exchange, encodes a cleanup request holding only the temp directory as JSON, and sets the
 * agent gRPC method, payload and request strategy headers for the next route stage. The base class
 * records each run as a CLEANUP_TEMP_DATA action, using the parameters built by getNewActionParam.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.camel.restore.table.dto.CleanupTempDataRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;
import lombok.val;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CleanupTempDataProcessor extends AbstractRestoreActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CleanupTempDataProcessor.class);

    public CleanupTempDataProcessor(ActionService actionService, ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The backup config must already be stored on the exchange by an earlier step; its tmpDir
        // is the only value sent to the agents.
        val backupConfig = (BackupConfigEntity) exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        val request = CleanupTempDataRequest.builder()
                .tmpDirectory(backupConfig.getTmpDir())
                .build();
        log.info("Clean up temp data in directory {}", backupConfig.getTmpDir());

        // The three headers go together: the RPC to call, its JSON body, and the strategy
        // ALL_PRIMARY_SEGMENTS_HOST, which names the hosts holding primary segments as targets.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.CLEANUP_TEMP_DATA);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEANUP_TEMP_DATA)
                .asChildAction(asChildAction)
                .build();
    }
}
