/*
 * Starts the database on the cluster leader by sending a bash command through the agent. `process`
 * reads the target cluster id from the exchange properties and builds the start command for that
 * cluster. It places the command as a one-element list in the headers, along with the
 * `ADPG_START_DATABASE_ON_LEADER` action type, a non-template flag, the `BASH` command type and
 * the `ONLY_MASTER` strategy. `getNewActionParam` gives the created action a different type,
 * `ADPG_PREPARE_START_DATABASE_ON_LEADER`, from the one placed in the header.
 */
package io.arenadata.adbm.core.camel.adpg.restore.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.action.command.Commands;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import lombok.val;

import java.util.List;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

/**
 * Extends `SimpleActionProcessor` rather than `AbstractCommonActionProcessor`, and describes its
 * request with command headers instead of a gRPC method header.
 */
@Component
public class AdpgStartClusterLeaderProcessor extends SimpleActionProcessor {

    protected AdpgStartClusterLeaderProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unboxing to `int` throws `NullPointerException` when `TARGET_CLUSTER_ID` is absent, so
        // that property must be set before this step runs.
        int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        val startDatabaseOnLeaderCommand = Commands.getStartDatabaseOnLeaderCommand(clusterId);

        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.ADPG_START_DATABASE_ON_LEADER);
        // `List.of` gives an immutable list holding exactly this one command.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, List.of(startDatabaseOnLeaderCommand));
        // The command is flagged as not a template, unlike the auto-conf update step, which sets
        // `isCommandTemplate` to true.
        exchangeProcessor.setHeader(HeaderAttribute.IS_COMMAND_TEMPLATE, false);
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        // `ONLY_MASTER` limits the request to the master, matching a command aimed at the leader.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADPG_PREPARE_START_DATABASE_ON_LEADER)
                .asChildAction(asChildAction)
                .build();
    }
}
