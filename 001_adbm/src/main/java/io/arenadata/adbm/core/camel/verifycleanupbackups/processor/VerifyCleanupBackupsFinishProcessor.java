/*
 * Closes the verify-then-cleanup chain once both child requests have completed. The route invokes
 * it from the finish route, which it reaches only through the onDone callback of the cleanup
 * request. The processor records DONE as the finish status of both the current action and the
 * parent action. It also supplies the parameters for a VERIFY_AND_CLEANUP_BACKUPS_FINISH action.
 * The finish and stop handling itself belongs to the inherited base class, which receives
 * RequestEventBusRoutes.ACTION_ROUTE_STOP in the constructor.
 */
package io.arenadata.adbm.core.camel.verifycleanupbackups.processor;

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
@Component("verifyCleanupBackupsFinishProcessor")
public class VerifyCleanupBackupsFinishProcessor extends AbstractFinishActionProcessor {
    public VerifyCleanupBackupsFinishProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    /**
     * Both statuses are set to DONE with no condition, because this route is reached only after
     * both steps have reported done; failures go to the error route instead.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    /**
     * hasChildren is not set here, unlike in the two start processors, so whatever the builder
     * defaults to applies.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_AND_CLEANUP_BACKUPS_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
