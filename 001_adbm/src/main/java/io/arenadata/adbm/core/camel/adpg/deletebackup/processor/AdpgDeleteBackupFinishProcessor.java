/*
 * Closes the delete-backup route by marking both the current action and its parent action DONE
 * through exchange headers. The base AbstractFinishActionProcessor receives ACTION_ROUTE_STOP as
 * its fixed route along with the shared services. getNewActionParam describes the finish step's
 * action, typed ADPG_DELETE_BACKUP_FINISH.
 */
package io.arenadata.adbm.core.camel.adpg.deletebackup.processor;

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
import org.springframework.stereotype.Service;

@Service
public class AdpgDeleteBackupFinishProcessor extends AbstractFinishActionProcessor {

    protected AdpgDeleteBackupFinishProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext) {
        // ACTION_ROUTE_STOP is the only route value handed to the base class. The other arguments
        // are the injected services, passed through in the base constructor's order.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Both statuses are set without any condition, so this step itself never reports a failure
        // status. The parent header marks the enclosing action DONE together with this one.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, ActionStatus.DONE);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_DELETE_BACKUP_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
