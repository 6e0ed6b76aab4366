/*
 * Closing step of an internal table restore. It counts the failed tables in the TABLES header and
 * turns that count into a DONE, WARNING or FAILED action status. It writes that status to both the
 * current and parent action finish headers and stores the matching restore status. The base finish
 * processor is given ACTION_ROUTE_STOP as its route, and the step is recorded as an
 * INTERNAL_RESTORE_TABLES_FINISH action.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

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
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;
import lombok.val;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class InternalRestoreTablesFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(InternalRestoreTablesFinishProcessor.class);
    private final RestoreService restoreService;

    protected InternalRestoreTablesFinishProcessor(final ActionService actionService,
                                                   final ActionFactory actionFactory,
                                                   final RestoreService restoreService,
                                                   final AggregationRepository aggregationRepository,
                                                   final CamelContext camelContext) {
        // ACTION_ROUTE_STOP is handed to the base class as the event bus route for this finish
        // step.
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository,
                camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // A table counts as failed only when its status is RestoreTableStatus.failed; every other
        // status counts toward success.
        List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);
        val failedTablesCnt = tables.stream()
                .filter(table -> table.getStatus().equals(RestoreTableStatus.failed))
                .count();
        // E.g. 0 of 5 failed gives DONE, 2 of 5 gives WARNING and 5 of 5 gives FAILED; an empty
        // list has zero failures and so gives DONE.
        final ActionStatus status = failedTablesCnt == 0
                ? ActionStatus.DONE
                : failedTablesCnt == tables.size() ? ActionStatus.FAILED : ActionStatus.WARNING;

        log.info("Internal restore tables finished with {} status", status);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, status);
        // The parent action gets the same status, so the enclosing action finishes with this
        // outcome.
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, status);
        // WARNING still maps to RestoreStatus.DONE, so a partly failed restore is recorded as done
        // and only an all-failed one as FAILED.
        restoreService.updateStatus(
                (int) exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID),
                (status == ActionStatus.FAILED
                        ? RestoreStatus.FAILED
                        : RestoreStatus.DONE)
        );
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.INTERNAL_RESTORE_TABLES_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
