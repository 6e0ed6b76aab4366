/*
 * Prepares the request step of the S3 SSL certificate update. It writes a header that names the
 * agent gRPC method to call, and it gives the parameters for the action record that tracks sending
 * the request. The inherited processor decides when process and getNewActionParam run; this class
 * keeps no state of its own.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("updateS3SslCertSendRequestProcessor")
public class UpdateS3SslCertSendRequestProcessor extends AbstractCommonActionProcessor {
    public UpdateS3SslCertSendRequestProcessor(ActionFactory actionFactory,
                                               ActionService actionService,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        // The parameters arrive with actionFactory first but go to the superclass with
        // actionService first. No event bus route is passed, unlike in the finish step.
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Only the gRPC method header is written. The certificate data on the exchange is not read
        // or changed here.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.SAVE_S3_CERTIFICATE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Has the same shape as the finish step's parameters and differs only in the type
        // SEND_UPDATE_S3_SSL_CERTIFICATE_REQUEST.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SEND_UPDATE_S3_SSL_CERTIFICATE_REQUEST)
                .asChildAction(asChildAction)
                .build();
    }
}
