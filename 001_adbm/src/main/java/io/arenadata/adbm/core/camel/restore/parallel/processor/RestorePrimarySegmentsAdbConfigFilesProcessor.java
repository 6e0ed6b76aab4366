/*
 * Prepares a restore step that sends configuration files to primary segments. process reads the
 * ConfigFilesForBackupDto from the ADB_CONFIG_FILES_FOR_BACKUP exchange property and builds a
 * config-files request from it. It then sets headers for the RESTORE_CONFIG_FILES gRPC method, the
 * request encoded as JSON, and the ALL_PRIMARY_SEGMENTS strategy. getNewActionParam tags the
 * recorded action RESTORE_ADB_PRIMARY_SEGMENTS_CONFIG_FILES.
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
public class RestorePrimarySegmentsAdbConfigFilesProcessor extends AbstractRestoreActionProcessor {

    protected RestorePrimarySegmentsAdbConfigFilesProcessor(ActionService actionService,
                                                            ActionFactory actionFactory,
                                                            AggregationRepository aggregationRepository,
                                                            CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The property must be set earlier on the route. The value is passed on as read, with no
        // null check in this method.
        ConfigFilesForBackupDto configFilesForBackupDto =
                exchangeProcessor.getProperty(RouteDataAttribute.ADB_CONFIG_FILES_FOR_BACKUP);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_CONFIG_FILES);
        // The base class builds the request from the exchange and the dto. Vert.x Json then
        // serializes it, so the header carries a string.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA,
                Json.encode(createConfigFilesRequest(exchangeProcessor, configFilesForBackupDto, true)));
        // This strategy differs from ALL_PRIMARY_SEGMENTS_EXCEPT_MASTER, which the pg_hba.conf
        // restore step uses.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY,
                AgentRequestStrategy.ALL_PRIMARY_SEGMENTS);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Same shape as the other restore processors: previousAction and asChildAction go straight
        // to the builder.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_ADB_PRIMARY_SEGMENTS_CONFIG_FILES)
                .asChildAction(asChildAction)
                .build();
    }
}
