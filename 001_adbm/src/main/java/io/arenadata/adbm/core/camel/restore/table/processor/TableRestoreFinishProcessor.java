/*
 * Closes the table restore by deriving one outcome from the per-table statuses held in the TABLES
 * header. That outcome is written as both the current and the parent action finish status. The
 * constructor passes the action stop route to the parent finish processor.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractFinishActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.verticle.RequestEventBusRoutes;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class TableRestoreFinishProcessor extends AbstractFinishActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(TableRestoreFinishProcessor.class);

    protected TableRestoreFinishProcessor(final ActionService actionService,
                                          final ActionFactory actionFactory,
                                          final AggregationRepository aggregationRepository,
                                          final CamelContext camelContext) {
        super(actionService, actionFactory, RequestEventBusRoutes.ACTION_ROUTE_STOP, aggregationRepository, camelContext);
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);
        // Counts only the in-memory statuses that UpdateTableStatusProcessor set on these same
        // entities. Tables still init or running do not count as failed.
        final long failedTablesCnt = tables.stream()
                .filter(table -> table.getStatus().equals(RestoreTableStatus.failed))
                .count();
        // With 5 tables, 0 failed gives DONE, 5 failed gives FAILED and 2 failed gives WARNING. An
        // empty list gives DONE because the zero check comes first.
        final ActionStatus status = failedTablesCnt == 0 ? ActionStatus.DONE :
                failedTablesCnt == tables.size() ? ActionStatus.FAILED :
                        ActionStatus.WARNING;
        log.info("Table restore finished with {} status", status);
        // The same status is set for both the current and the parent action.
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_ACTION_FINISH_STATUS, status);
        exchangeProcessor.setHeader(HeaderAttribute.PARENT_ACTION_FINISH_STATUS, status);
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.TABLE_RESTORE_FINISH)
                .asChildAction(asChildAction)
                .build();
    }
}
