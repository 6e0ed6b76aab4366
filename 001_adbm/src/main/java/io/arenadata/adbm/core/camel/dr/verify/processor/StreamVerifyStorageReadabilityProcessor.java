/*
 * Sends a readability check of the source backup storage for one stream out through the exchange.
 * It reads the stream details and the source backup config from exchange properties, wraps them
 * with the config's storage wrapper into a request object, and stores that request as JSON in a
 * header. Two more headers name the agent gRPC method and a strategy aimed at all primary segment
 * hosts. It also supplies the parameters for recording this step as a DR_VERIFY_STORAGE action.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.dr.verify.dto.StreamVerifyStorageAccessReadRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.stream.StreamDetailsEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class StreamVerifyStorageReadabilityProcessor extends AbstractCommonActionProcessor {

    public StreamVerifyStorageReadabilityProcessor(ActionService actionService,
                                                   ActionFactory actionFactory,
                                                   AggregationRepository aggregationRepository,
                                                   CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    /**
     * Both properties must already be on the exchange; if the source backup config is absent, the
     * storage wrapper call throws a NullPointerException before any header is set.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val streamDetails = exchangeProcessor.<StreamDetailsEntity>getProperty(RequestAttribute.STREAM_DETAILS);
        val sourceBackupConfig = exchangeProcessor.<BackupConfigEntity>getProperty(RouteDataAttribute.SOURCE_BACKUP_CONFIG);
        val request = new StreamVerifyStorageAccessReadRequest(streamDetails, sourceBackupConfig.getBackupConfigStorageWrapper());
        // Vert.x Json encodes the request, so this header carries a JSON string rather than the
        // object itself.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.STREAM_VERIFY_STORAGE_READABILITY);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
    }

    /**
     * Builds the action parameters: the new action is linked to previousAction, and asChildAction
     * is passed through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_VERIFY_STORAGE)
                .asChildAction(asChildAction)
                .build();
    }
}
