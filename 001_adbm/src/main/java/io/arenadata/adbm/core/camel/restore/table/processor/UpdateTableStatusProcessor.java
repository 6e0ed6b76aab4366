/*
 * Records the outcome of one table restore and moves the counter to the next table. On success,
 * the table name returned by the agent must equal the target schema.table, and the table is marked
 * done. On any other processing result it is marked failed, and the caught exception is cleared
 * from the exchange. The status is set both on the in-memory entity, which the finish processor
 * reads, and in the database. The counter is then decremented. postProcessAction relies on that
 * decrement to find the same table for the action's start options.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestProcessingResult;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.dto.agent.response.AgentResponse;
import io.arenadata.adbm.core.dto.agent.response.AgentResponseResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class UpdateTableStatusProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(UpdateTableStatusProcessor.class);
    private final RestoreService restoreService;

    public UpdateTableStatusProcessor(ActionService actionService,
                                      ActionFactory actionFactory,
                                      AggregationRepository aggregationRepository,
                                      CamelContext camelContext,
                                      RestoreService restoreService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final AgentRequestProcessingResult requestProcessingResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_REQUEST_PROCESSING_RESULT);
        int tablesCounter = exchangeProcessor.getHeader(HeaderAttribute.TABLES_COUNTER);
        final List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);

        // Same 1-based bounds as the request step: valid values are 1..size.
        if (tablesCounter <= 0 || tablesCounter > tables.size()) {
            throw new IllegalArgumentException("Table counter out of bounds");
        }

        final RestoreTablesEntity table = tables.get(tablesCounter - 1);
        final String expectedTableName = table.getSchema() + "." + table.getTableName();
        final RestoreTableStatus tableStatus;

        if (requestProcessingResult == AgentRequestProcessingResult.SUCCESS) {
            final AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
            // Reads the first response in the map, whatever its segment. A body without a "table"
            // string ends as an empty Optional and throws.
            final String tableName = responseResult.getAgentResponseMap().values().stream()
                    .findFirst()
                    .map(AgentResponse::getJsonBody)
                    .map(jsonObj -> jsonObj.getString("table"))
                    .orElseThrow(() -> new IllegalArgumentException("No table found in response."));
            // A name mismatch throws instead of marking the table failed, so the status set before
            // the call is left unchanged.
            if (tableName.equals(expectedTableName)) {
                tableStatus = RestoreTableStatus.done;
            } else {
                throw new IllegalArgumentException(String.format("Table names don't match: actual[%s], expected[%s].",
                        tableName, expectedTableName));
            }
        } else {
            // This branch records the failure without throwing, so the counter still decrements
            // and the next table can follow.
            log.error("Failed to load data into table {}", expectedTableName);
            tableStatus = RestoreTableStatus.failed;
            // Remove the caught exception from the exchange.
            exchangeProcessor.getExchange().removeProperty(Exchange.EXCEPTION_CAUGHT);
        }

        // The in-memory status is what TableRestoreFinishProcessor counts, so both this entity and
        // the database row are updated.
        table.setStatus(tableStatus);
        restoreService.updateRestoreTableStatus(table.getId(), tableStatus);
        // Pre-decrement: counter 3 is stored as 2, and a stored 0 means every table has been
        // handled.
        exchangeProcessor.setHeader(HeaderAttribute.TABLES_COUNTER, --tablesCounter);
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor exchangeProcessor) {
        final List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);
        final int tablesCounter = exchangeProcessor.getHeader(HeaderAttribute.TABLES_COUNTER);

        // The counter was already decremented, so index counter now names the table just handled.
        // For example, 3 becomes 2, and index 2 is the third table.
        RestoreTablesEntity table = tables.get(tablesCounter);
        currentAction.setStartOptions(table.getSchema() + "." + table.getTableName());
        fillExecutionPath(exchangeProcessor);
        finishAction(currentAction);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // The previous action is saved before the new action's parameters are built from it.
        actionService.save(previousAction);
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_TABLE_STATUS)
                .asChildAction(asChildAction)
                .build();
    }
}
