/*
 * Chooses which agent command reads the primary segments' timeline id and stores it on the
 * exchange for a later agent call, as one step of the start-physical-backup flow.
 * SimpleActionProcessor drives both process and getNewActionParam.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.val;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class PrepareGetTimelineIdCommandProcessor extends SimpleActionProcessor {

    public PrepareGetTimelineIdCommandProcessor(final ActionService actionService,
                                                final ActionFactory actionFactory,
                                                final AggregationRepository aggregationRepository,
                                                final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The inherited isGp6 check picks the variant: when it is true the V6 command is used, and
        // every other case falls back to V7.
        val commandToRun = isGp6(exchangeProcessor) ? Commands.GET_PRIMARY_TIMELINE_ID_V6
                : Commands.GET_PRIMARY_TIMELINE_ID_V7;
        // The header holds a one-element immutable list from List.of, so a later step that tries
        // to add commands to it would get an UnsupportedOperationException.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of(commandToRun));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records this step as a PREPARE_GET_TIMELINE_ID_COMMAND action linked to the previous
        // action, and as a child action when asked.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PREPARE_GET_TIMELINE_ID_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
