/*
 * Prepares an agent call that compares and sets the archive command on the master only, using the
 * new backup config's command with the current timeline id attached. process reads the timeline id
 * and the new config from exchange properties. It then leaves three headers (gRPC method, request
 * data, request strategy) for the step that sends the request, and getNewActionParam records the
 * step as a SETUP_ARCHIVE_COMMAND action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommandActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.extern.slf4j.Slf4j;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class CompareAndSetArchiveCommandProcessor extends AbstractCommandActionProcessor {

    public CompareAndSetArchiveCommandProcessor(ActionService actionService, ActionFactory actionFactory,
                                                AggregationRepository aggregationRepository,
                                                CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int timelineId = exchangeProcessor.getProperty(RouteDataAttribute.TIMELINE_ID);
        // The config has to be present by this point, because getArchiveCommand calls
        // getArchiveCommand on it directly.
        BackupConfigEntity backupConfig = exchangeProcessor.getNullableProperty(RouteDataAttribute.NEW_BACKUP_CONFIG);

        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.COMPARE_AND_SET_ARCHIVE_COMMAND);
        // The request payload is the rewritten command as a plain string, not an encoded object.
        String archiveCommand = getArchiveCommand(backupConfig, timelineId);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, archiveCommand);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * String.replace matches "%c" literally, not as a regex. With timeline id 3, "cmd %p %c"
     * becomes "cmd %p %c-3", and a command with no "%c" comes back unchanged.
     */
    private String getArchiveCommand(BackupConfigEntity backupConfig, int timelineId) {
        // Every "%c" placeholder gets the timeline id appended
        String command = backupConfig.getArchiveCommand().replace("%c", "%c-" + timelineId);
        log.info("Archive command for setting up: {}", command);
        return command;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Links the new action to previousAction and marks it as a child action when asChildAction
        // is true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.SETUP_ARCHIVE_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
