/*
 * Closes a backups verification run. It clears the verification request property and the header
 * that asks for backup statuses to be updated after verification, then marks both the current and
 * the parent action DONE through the finish-status headers. The ACTION_ROUTE_STOP event bus route
 * is handed to AbstractFinishActionProcessor at construction. The step's action is tagged
 * VERIFY_BACKUPS_FINISH.
 */
package io.arenadata.adbm.core.camel.verifybackups.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("verifyBackupsFinishProcessor")
public class VerifyBackupsFinishProcessor extends AbstractFinishActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(VerifyBackupsFinishProcessor.class);

    public VerifyBackupsFinishProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP,
                aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Both entries are removed, so no later processor on this exchange can read the
        // verification request or the status-update flag.
        exchangeProcessor.removeProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST);
        exchangeProcessor.removeHeader(HeaderAttribute.IS_NEED_TO_UPDATE_BACKUPS_STATUSES_AFTER_VERIFICATION);

        // Both statuses are set unconditionally, so this step never reports a failure; failures
        // have to surface in earlier steps as exceptions.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction,
                                                  boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUPS_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
