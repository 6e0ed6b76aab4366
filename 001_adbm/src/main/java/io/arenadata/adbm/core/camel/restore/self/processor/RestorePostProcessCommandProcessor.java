/*
 * Prepares DROP DATABASE statements, run only on the master, for the databases that the inherited
 * getExcludedDatabases returns from the backup's database set and the requested set. It decodes
 * the backup's topology, derives both sets and computes the drop list. The outcome is left as
 * headers: action type, SQL command type, master-only strategy and, when there is anything to
 * drop, the statements under AGENT_COMMANDS. After processing, the execution path is filled before
 * the action is finished.
 */
package io.arenadata.adbm.core.camel.restore.self.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.AbstractRestoreActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RestorePostProcessCommandProcessor extends AbstractRestoreActionProcessor {
    protected RestorePostProcessCommandProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        BackupEntity backup = exchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP);
        ClusterTopology clusterTopology = Json.decodeValue(backup.getTopology(), ClusterTopology.class);
        // The request list is copied into a HashSet, so repeated names in the request count once.
        Set<String> restoredDatabases = new HashSet<>(exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST).getRestoredDatabases());
        Set<String> backupDatabases = getBackupDatabases(backup, clusterTopology);
        Set<String> droppedDatabases = getExcludedDatabases(backupDatabases, restoredDatabases);
        // These three headers are set before the empty check, so they are present whether or not
        // any statements follow.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.RESTORE_POST_PROCESS_DROP_DATABASES);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.SQL);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        if (droppedDatabases.isEmpty()) {
            // With nothing to drop, the commands header is removed, so no command list from an
            // earlier step is left on the exchange.
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_COMMANDS);
            return;
        }
        List<String> sql = droppedDatabases.stream()
                .map(db -> String.format("DROP DATABASE IF EXISTS \"%s\"", db.replace("\"", "\"\"")))
                .collect(Collectors.toList());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, sql);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RESTORE_POST_PROCESS)
                .asChildAction(asChildAction)
                .build();
    }

    @Override
    protected final void postProcessAction(ActionEntity currentAction, ExchangeProcessor processor) {
        fillExecutionPath(processor);
        finishAction(currentAction);
    }
}
