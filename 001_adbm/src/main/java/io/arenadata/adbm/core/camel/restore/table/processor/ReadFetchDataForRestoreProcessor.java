/*
 * Turns the agent's list of tables to restore into persisted restore-table records and seeds the
 * per-table loop. process reads the restore id and request from exchange properties and the agent
 * result from a header. It takes the "tables" array from the response whose segment ids include
 * -1; each element is a single-entry map from old qualified name to a list of new names. Each
 * element becomes a RestoreTablesEntity that is saved through RestoreService, which supplies its
 * id. The list and its size go into the TABLES and TABLES_COUNTER headers, which the other
 * processors here use as a 1-based index counting down.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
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
import io.arenadata.adbm.core.utils.CamelUtil;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ReadFetchDataForRestoreProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ReadFetchDataForRestoreProcessor.class);
    /**
     * Used with a split limit of 2, so only the first dot divides schema from table: "a.b.c" gives
     * ["a", "b.c"], while "orders" gives ["orders"] and is rejected below.
     */
    private static final String SCHEMA_SEPARATOR = ".";

    private final RestoreService restoreService;

    public ReadFetchDataForRestoreProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            AggregationRepository aggregationRepository,
                                            CamelContext camelContext,
                                            RestoreService restoreService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final int restoreId = exchangeProcessor.getProperty(RouteDataAttribute.RESTORE_ID);
        final RestoreRequestCamelDto restoreRequest = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        final AgentResponseResult responseResult = exchangeProcessor.getHeader(HeaderAttribute.AGENT_RESPONSE_RESULT);
        // Only the first response marked with segment -1 is read. An empty "tables" array passes
        // through and yields no entities and a counter of 0.
        final List<Map<String, List<String>>> tableNames = responseResult.getAgentResponseMap().values().stream()
                .filter(agentResponse -> agentResponse.getSegmentIds().contains(-1))
                .findFirst()
                .map(AgentResponse::getJsonBody)
                .map(json -> CamelUtil.<Map<String, List<String>>>castList(json.getJsonArray("tables").getList()))
                .orElseThrow(() -> new IllegalArgumentException("0 tables were found. Aborting restore."));
        log.info("Found tables for restore: {}", tableNames);

        // Each entity is saved as soon as it is built, and its id is set from createRestoreTable.
        // If a later element throws, the rows already created for earlier elements remain.
        final List<RestoreTablesEntity> tables = tableNames.stream().map(table -> {
            // Example of a valid element: {"public.t": ["bkp.t", "bkp.t_1"]}; a map with zero or
            // several keys is rejected.
            if (table.size() != 1) {
                throw new IllegalArgumentException("Expecting to have object oldTableName => [newTableNames], got " + table);
            }

            // Only the first new name is split into schema and table for the record; the whole
            // list is kept as targetTableNames.
            final List<String> newTableNames = table.values().iterator().next();
            final String[] tablePartsNew = StringUtils.split(newTableNames.stream()
                    .findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("No new table name is provided")), SCHEMA_SEPARATOR, 2);
            final String[] tablePartsOld = StringUtils.split(table.keySet().iterator().next(), SCHEMA_SEPARATOR, 2);

            // Both the old and the new name must carry a schema part, or the whole restore fails
            // here.
            if (tablePartsOld.length == 2 && tablePartsNew.length == 2) {
                final String schema = tablePartsNew[0];
                final String tableName = tablePartsNew[1];
                // The first restored database is the source. The target database falls back to it
                // when the request's target is blank.
                final String sourceDb = restoreRequest.getRestoredDatabases().get(0);
                return RestoreTablesEntity.builder()
                        .restoreId(restoreId)
                        .sourceDatabase(sourceDb)
                        .sourceSchema(tablePartsOld[0])
                        .sourceTableName(tablePartsOld[1])
                        .database(StringUtils.isNotBlank(restoreRequest.getTargetDatabase()) ?
                                restoreRequest.getTargetDatabase() : sourceDb)
                        .schema(schema)
                        .tableName(tableName)
                        .status(RestoreTableStatus.init)
                        .targetTableNames(newTableNames)
                        .build();
            } else {
                throw new IllegalArgumentException("Table data should be in format <schema>.<tableName>");
            }
        }).peek(restoreTablesEntity ->
                restoreTablesEntity.setId(restoreService.createRestoreTable(restoreTablesEntity)))
                .collect(Collectors.toList());

        // The counter starts at the list size, so the table processors read index counter-1 and
        // decrement it, handling the tables from last to first.
        exchangeProcessor.setHeader(HeaderAttribute.TABLES, tables);
        exchangeProcessor.setHeader(HeaderAttribute.TABLES_COUNTER, tables.size());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.READ_FETCH_DATA_FOR_RESTORE)
                .asChildAction(asChildAction)
                .build();
    }
}
