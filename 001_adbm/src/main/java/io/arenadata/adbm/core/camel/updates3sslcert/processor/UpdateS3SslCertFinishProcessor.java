/*
 * Ends the S3 SSL certificate update flow by marking both the current action and its parent as
 * DONE through exchange headers. It also gives the parameters for the finish action record. The
 * inherited processor decides when process and getNewActionParam run; this class keeps no state
 * and only supplies headers, an action type and the stop route.
 */
package io.arenadata.adbm.core.camel.updates3sslcert.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("updateS3SslCertFinishProcessor")
public class UpdateS3SslCertFinishProcessor extends AbstractFinishActionProcessor {

    public UpdateS3SslCertFinishProcessor(ActionService actionService,
                                          ActionFactory actionFactory,
                                          AggregationRepository aggregationRepository,
                                          CamelContext camelContext) {
        // Passes ACTION_ROUTE_STOP as the event bus route, which the send-request step does not
        // give. The superclass takes actionService before actionFactory, the reverse of this
        // constructor's parameter order.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both statuses are fixed to DONE with no condition, so reaching this step records success
        // for the current action and for its parent.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new record to previousAction and tags it UPDATE_S3_SSL_CERTIFICATE_FINISH.
        // asChildAction is passed through from the caller unchanged.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_S3_SSL_CERTIFICATE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
