/*
 * Prepares the agent call that restores pg_hba.conf on every segment, and names the action
 * recorded for it. process builds the request through the inherited createConfigFilesRequest,
 * encodes it as JSON and sets the gRPC method and target strategy headers. getNewActionParam links
 * the new action to the previous one under ADPG_RESTORE_HBA_FILE.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.Set;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgRestoreHbaFileProcessor extends AbstractRestoreActionProcessor {

    /**
     * An immutable single-entry set, so this step's request names exactly one file. Set.of rejects
     * null elements and cannot be changed later.
     */
    private final static Set<String> HBA_FILE_NAME = Set.of("pg_hba.conf");

    protected AdpgRestoreHbaFileProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The same one-file set fills all three slots of ConfigFilesForBackupDto, which limits
        // every part of the request to pg_hba.conf. The false flag and the exchange are passed
        // through to the inherited createConfigFilesRequest unchanged.
        Object configFilesRequest = createConfigFilesRequest(exchangeProcessor,
                new ConfigFilesForBackupDto(HBA_FILE_NAME, HBA_FILE_NAME, HBA_FILE_NAME),
                false);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(configFilesRequest));
        // ALL_SEGMENTS sends the restore to every segment agent, unlike the await steps that
        // target only the master or only the mirrors.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_SEGMENTS);
    }


    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_RESTORE_HBA_FILE)
                .asChildAction(asChildAction)
                .build();
    }
}
