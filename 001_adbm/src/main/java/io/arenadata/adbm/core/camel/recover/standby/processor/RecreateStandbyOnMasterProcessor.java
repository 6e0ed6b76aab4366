/*
 * Turns the standby segment found earlier into a gpinitstandby shell command and sets the headers
 * that run it on the master host. It reads STANDBY_SEGMENT and formats its host, port and data
 * directory into a single command. It then writes the command list, the BASH command type, the
 * ONLY_MASTER strategy and the action type for the run. The next processor in the route consumes
 * these headers.
 */
package io.arenadata.adbm.core.camel.recover.standby.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.Segment;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class RecreateStandbyOnMasterProcessor extends SimpleActionProcessor {

    protected RecreateStandbyOnMasterProcessor(ActionService actionService, ActionFactory actionFactory,
                                               AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // CheckStandbyProcessor sets this header only when it finds a standby entry, so this step
        // depends on that processor having found one.
        Segment standbyConfig = exchangeProcessor.getHeader(HeaderAttribute.STANDBY_SEGMENT);
        // For example, host sdw1, port 5432 and directory /data/standby produce "gpinitstandby -aq
        // -s sdw1 -P 5432 -S /data/standby;". Here -a skips confirmation prompts and -q reduces
        // output.
        String recreateStandbyCommand =
                String.format("gpinitstandby -aq -s %s -P %s -S %s;",
                        standbyConfig.getConfiguration().getHost(),
                        standbyConfig.getConfiguration().getPort(),
                        standbyConfig.getConfiguration().getDataDir());
        
        // The command targets the master because gpinitstandby initializes the standby from the
        // master host.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of(recreateStandbyCommand));
        // ACTION_TYPE names the command run itself. getNewActionParam records this preparation
        // step separately as PREPARE_RECREATE_STANDBY_COMMAND.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.RECOVER_STANDBY_RECREATE_STANDBY);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PREPARE_RECREATE_STANDBY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
