/*
 * Picks the shell command that checks whether segments are in a backup, and records it as a
 * PREPARE_CHECK_SEGMENTS_ARE_IN_BACKUP_COMMAND action. The command depends on the cluster version:
 * the V6 variant when isGp6 reports true, otherwise the V7 variant. The choice is stored in the
 * AGENT_COMMANDS header for later steps to read.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class PrepareCheckSegmentsAreInBackupCommandProcessor extends SimpleActionProcessor {
    public PrepareCheckSegmentsAreInBackupCommandProcessor(ActionService actionService,
                                                           ActionFactory actionFactory,
                                                           AggregationRepository aggregationRepository,
                                                           CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Any cluster not detected as version 6 falls through to the V7 command.
        String command = isGp6(exchangeProcessor) ? Commands.CHECK_SEGMENTS_ARE_IN_BACKUP_V6 : Commands.CHECK_SEGMENTS_ARE_IN_BACKUP_V7;
        // List.of gives an unmodifiable one-element list, so later steps must copy it before
        // adding commands.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of(command));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PREPARE_CHECK_SEGMENTS_ARE_IN_BACKUP_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
