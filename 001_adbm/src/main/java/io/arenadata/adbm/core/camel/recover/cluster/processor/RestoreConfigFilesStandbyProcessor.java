/*
 * Builds an agent request that restores configuration files on the standby host only. process
 * reads the config file set that an earlier step stored as an exchange property. It passes that
 * set to the inherited createConfigFilesRequest and encodes the result as JSON. It then sets three
 * headers: the agent gRPC method, the payload and the host targeting strategy. getNewActionParam
 * supplies the parameters for a new RESTORE_STANDBY_CONFIG_FILES action, chained to the previous
 * action and flagged as a child when asked.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RestoreConfigFilesStandbyProcessor extends AbstractRestoreActionProcessor {

    protected RestoreConfigFilesStandbyProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // This value is read from exchange properties, not headers, so an earlier processor in the
        // route must have stored it there.
        ConfigFilesForBackupDto configFilesForBackupDto = exchangeProcessor
                .getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        // Vert.x Json.encode turns the request object into a JSON string, so the header carries
        // text rather than the object itself.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        // ONLY_STANDBY sends the request to the standby host. Together with the
        // RESTORE_CONFIG_FILES method header, it decides where the restore runs.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ONLY_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_STANDBY_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
