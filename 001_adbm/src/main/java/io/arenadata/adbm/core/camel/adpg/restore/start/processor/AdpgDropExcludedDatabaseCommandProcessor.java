/*
 * Prepares the agent command that drops, on the master only, the databases a partial ADPG restore
 * leaves out. process decodes the chosen backup's topology JSON into a ClusterTopology and takes
 * the backup's databases from it. It compares them with the databases in the restore request. It
 * then sets the action type, BASH command type, master-only strategy and template flag headers,
 * plus one formatted drop command per excluded database. When nothing is excluded, the commands
 * header is removed instead. postProcessAction fills the execution path before finishing the
 * current action.
 */
package io.arenadata.adbm.core.camel.adpg.restore.start.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.Set;
import java.util.stream.Collectors;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class AdpgDropExcludedDatabaseCommandProcessor extends AbstractRestoreActionProcessor {

    protected AdpgDropExcludedDatabaseCommandProcessor(final ActionService actionService,
                                                       final ActionFactory actionFactory,
                                                       final AggregationRepository aggregationRepository,
                                                       final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);

        // Json.decodeValue throws a DecodeException if the stored topology is not valid JSON for
        // ClusterTopology, which stops the step before any header is set.
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);

        val request = (RestoreRequestCamelDto) exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        // The list is copied into a HashSet, so duplicate names in the request collapse into one.
        // A null list from the request makes the HashSet constructor throw.
        Set<String> restoredDatabases = new HashSet<>(request.getRestoredDatabases());

        // получить все бд бэкапа
        Set<String> backupDatabases = getBackupDatabases(backup, clusterTopology);

        // запрос не содержит всех бд из бэкапа => требуется дроп исключенных бд
        Set<String> droppedDatabases = this.getExcludedDatabases(backupDatabases, restoredDatabases);

        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.ADPG_DROP_EXCLUDED_DATABASES);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE, true);
        // Removing the header means a command list left on the exchange by an earlier step is not
        // carried into this one.
        if (droppedDatabases.isEmpty()) {
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_COMMANDS);
        }
        else {
            // Each excluded name is substituted into the ADPG_DROP_DATABASE format. If the
            // excluded set is {b, c}, two commands are produced, in that set's iteration order.
            val sql = droppedDatabases.stream()
                    .map(db -> String.format(Commands.ADPG_DROP_DATABASE, db))
                    .collect(Collectors.toList());
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, sql);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_GET_EXCLUDED_DATABASES)
                .asChildAction(asChildAction)
                .build();
    }

    /**
     * Declared final, so subclasses cannot change this order: the execution path is filled from
     * the exchange before the action is marked finished.
     */
    @Override
    protected final void postProcessAction(final ActionEntity currentAction, final ExchangeProcessor processor) {
        this.fillExecutionPath(processor);
        this.finishAction(currentAction);
    }

}
