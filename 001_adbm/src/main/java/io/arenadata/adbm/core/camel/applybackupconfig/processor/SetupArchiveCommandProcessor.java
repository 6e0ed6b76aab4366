/*
 * Prepares an agent request that sets the cluster's archive_command through gpconfig, taking the
 * command template from the new backup config. process reads the timeline id and NEW_BACKUP_CONFIG
 * from exchange properties and builds one BASH command with getCommand. It then puts the method
 * EXECUTE_COMMAND, a JSON-encoded CommandRequest holding that command, and the ONLY_MASTER
 * strategy into headers for the step that talks to the agent. getCommand inserts the timeline into
 * the template and escapes it for the shell through escapeForDoubleQuotes.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.dto.CommandRequest;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.AgentCommandType;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.vertx.core.json.Json;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class SetupArchiveCommandProcessor extends AbstractCommandActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(SetupArchiveCommandProcessor.class);

    public SetupArchiveCommandProcessor(ActionService actionService,
                                        ActionFactory actionFactory,
                                        AggregationRepository aggregationRepository,
                                        CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID).intValue();
        // Source of the archive command template that getCommand rewrites.
        BackupConfigEntity backupConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.EXECUTE_COMMAND);
        // The command list always has exactly one entry, run as BASH, and is serialized to JSON
        // before it is stored in the header.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(
                CommandRequest.builder()
                        .commands(List.of(getCommand(backupConfig, timelineId)))
                        .agentCommandType(AgentCommandType.BASH)
                        .build()));
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    private String getCommand(BackupConfigEntity backupConfig, int timelineId) {
        // Each "%c" in the template becomes "%c-" plus the timeline id; for timeline 3, "cp %p
        // /arch/%c" becomes "cp %p /arch/%c-3".
        String command = backupConfig.getArchiveCommand().replace("%c", "%c-" + timelineId);
        // The escaped command sits in single quotes inside a double-quoted shell argument, so
        // gpconfig receives it as a quoted string value; "yes |" answers any confirmation prompt
        // with yes.
        String archiveCommand= String.format("yes | gpconfig -c archive_command -v \"'%s'\" --skipvalidation",
                escapeForDoubleQuotes(command));
        log.info("Archive command for setting up: {}", archiveCommand);
        return archiveCommand;
    }

    /**
     * Escapes the four characters that keep a special meaning inside shell double quotes:
     * backslash, double quote, dollar and backtick. Backslashes must be replaced first, otherwise
     * the backslashes added for the other three would be doubled again. Example: a$b"c becomes
     * a\$b\"c.
     */
    private static String escapeForDoubleQuotes(String value) {
        return value.replace("\\", "\\\\")
                .replace("\"", "\\\"")
                .replace("$", "\\$")
                .replace("`", "\\`");
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SETUP_ARCHIVE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
