/*
 * Prepares a restore step that sends configuration files to mirror segments. process reads the
 * ConfigFilesForBackupDto stored on the exchange under ADB_CONFIG_FILES_FOR_BACKUP and builds a
 * config-files request from it. It then sets three headers: the RESTORE_CONFIG_FILES gRPC method,
 * that request encoded as JSON, and the ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY strategy.
 * getNewActionParam describes the action recorded for this step, with type
 * RESTORE_ADB_MIRROR_SEGMENTS_CONFIG_FILES.
 */
package io.arenadata.adbm.core.camel.restore.parallel.processor;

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
public class RestoreMirrorSegmentsAdbConfigFilesProcessor extends AbstractRestoreActionProcessor {

    protected RestoreMirrorSegmentsAdbConfigFilesProcessor(ActionService actionService,
                                                           ActionFactory actionFactory,
                                                           AggregationRepository aggregationRepository,
                                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The file list comes from an exchange property that must be set earlier on the route.
        // RestorePrimarySegmentsAdbConfigFilesProcessor reads the same property, so the mirror and
        // primary steps restore from one shared list.
        ConfigFilesForBackupDto configFilesForBackupDto =
                exchangeProcessor.getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        // The third argument is true here, as in each config-files request built by these
        // processors. The header holds the encoded JSON string, not the request object.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_MIRROR_SEGMENTS_EXCEPT_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The action keeps previousAction and the asChildAction flag exactly as passed in. Only
        // the type differs between these processors.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_ADB_MIRROR_SEGMENTS_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
