/*
 * Prepares the agent call that restores one table from the list built for this restore. The
 * TABLES_COUNTER header, 1-based and counting down, selects the entry. process builds a
 * RestoreTableRequest from that entry and the backup config. It sets the headers that send
 * RESTORE_TABLE to the master only, then marks the table running. postProcessAction reads the same
 * entry to record its qualified name as the action's start options before the parent's handling
 * runs.
 */
package io.arenadata.adbm.core.camel.restore.table.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.camel.restore.table.dto.RestoreTableRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.RestoreService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class RestoreSeparateTableProcessor extends AbstractRestoreActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(RestoreSeparateTableProcessor.class);
    protected static final String COUNTER_OUT_OF_BOUNDS_ERROR = "Table counter out of bounds";
    private final RestoreService restoreService;

    public RestoreSeparateTableProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext,
                                         RestoreService restoreService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.restoreService = restoreService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        final BackupConfigEntity backupConfig = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP_CONFIG);
        final List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);
        final int tablesCounter = exchangeProcessor.getHeader(HeaderAttribute.TABLES_COUNTER);

        // Valid counters are 1..size. For example, with 3 tables, counter 3 selects index 2, and 0
        // means no table is left.
        if (tablesCounter <= 0 || tablesCounter > tables.size()) {
            throw new IllegalArgumentException(COUNTER_OUT_OF_BOUNDS_ERROR);
        }

        final RestoreTablesEntity table = tables.get(tablesCounter - 1);
        // The name sent is the target schema.table, not the source one. dependantTables carries
        // every target name from the fetched list.
        final RestoreTableRequest request = RestoreTableRequest.builder()
                .tableName(table.getSchema() + "." + table.getTableName())
                .database(table.getDatabase())
                .tmpDirectory(backupConfig.getTmpDir())
                .stanzaPrefix(backupConfig.getStanzaName())
                .dependantTables(table.getTargetTableNames())
                .build();

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.RESTORE_TABLE);
        // The request travels as a JSON string in a header rather than as the body.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(request));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        // The status changes to running only after all headers are set, so a failure above leaves
        // the table at its earlier status.
        restoreService.updateRestoreTableStatus(table.getId(), RestoreTableStatus.running);
    }

    @Override
    protected void postProcessAction(ActionEntity currentAction, ExchangeProcessor exchangeProcessor) {
        final List<RestoreTablesEntity> tables = exchangeProcessor.getHeader(HeaderAttribute.TABLES);
        final int tablesCounter = exchangeProcessor.getHeader(HeaderAttribute.TABLES_COUNTER);

        // Uses the same counter-1 index as process, so the start options name the table that was
        // just requested.
        RestoreTablesEntity table = tables.get(tablesCounter - 1);
        currentAction.setStartOptions(table.getSchema() + "." + table.getTableName());
        super.postProcessAction(currentAction, exchangeProcessor);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_SEPARATE_TABLE)
                .asChildAction(asChildAction)
                .build();
    }
}
