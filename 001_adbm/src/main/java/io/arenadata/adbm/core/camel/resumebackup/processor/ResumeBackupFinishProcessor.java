/*
 * Closes a resume-backup run by copying the parent action's finish status into the current
 * action's finish status header. It also describes the new action as a RESUME_BACKUP_FINISH action
 * linked to the previous action. The base class receives the stop event-bus route along with the
 * services it is built from.
 */
package io.arenadata.adbm.core.camel.resumebackup.processor;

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

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("resumeBackupFinishProcessor")
public class ResumeBackupFinishProcessor extends AbstractFinishActionProcessor {

    public ResumeBackupFinishProcessor(ActionService actionService,
                                       ActionFactory actionFactory,
                                       AggregationRepository aggregationRepository,
                                       CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The current action finishes with whatever status the parent carries; for example, a
        // parent status of STOPPED becomes the current status too. If the parent header is
        // missing, the current one is set to that same absent value.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS,
                exchangeProcessor.getHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS));
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS,
                exchangeProcessor.getHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESUME_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }

}
