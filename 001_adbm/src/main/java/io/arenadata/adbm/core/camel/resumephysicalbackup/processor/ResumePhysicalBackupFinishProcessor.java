/*
 * Final step of the resume route. It turns the START_BACKUP_ACTION_RESULT header into finish
 * statuses for the parent and the current action, always giving both the same value. SUCCESS maps
 * to DONE, STOPPED maps to STOPPED, and any other value, including a missing header, maps to
 * FAILED. The constructor passes RequestEventBusRoutes.ACTION_ROUTE_STOP to
 * AbstractFinishActionProcessor.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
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

@Component("resumePhysicalBackupFinishProcessor")
public class ResumePhysicalBackupFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ResumePhysicalBackupFinishProcessor.class);

    public ResumePhysicalBackupFinishProcessor(ActionService actionService,
                                               ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository,
                                               CamelContext camelContext) {
        // The route constant is handed to the parent class; this class does not use it itself.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The header may be absent; comparing enum constants with == does not throw on null, so an
        // absent header falls through to the FAILED branch.
        StartPhysicalBackupResult startPhysicalBackupResult = exchangeProcessor.getHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT);
        // SUCCESS can also come from the check step when it found no primary segment left to back
        // up.
        if (startPhysicalBackupResult == StartPhysicalBackupResult.SUCCESS) {
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        } else if (startPhysicalBackupResult == StartPhysicalBackupResult.STOPPED) {
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.STOPPED);
        } else {
            exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
            exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.FAILED);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESUME_PHYSICAL_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
