/*
 * Runs the forced roles update for the target cluster as a step of the force-restore chain. The
 * process method reads the cluster id from the exchange and delegates to AgentServerInfoService.
 * getNewActionParam describes the action record for this step as type ACTUALIZE_ROLES_FORCIBLY. It
 * links that record to the previous action and carries the child flag through.
 */
package io.arenadata.adbm.core.camel.restore.force.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ActualizeRolesForciblyProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ActualizeRolesForciblyProcessor.class);
    private final AgentServerInfoService agentServerInfoService;

    public ActualizeRolesForciblyProcessor(ActionService actionService,
                                           ActionFactory actionFactory,
                                           AggregationRepository aggregationRepository,
                                           CamelContext camelContext,
                                           AgentServerInfoService agentServerInfoService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.agentServerInfoService = agentServerInfoService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The TARGET_CLUSTER_ID property must already be on the exchange, and intValue narrows it
        // to the int the service expects.
        final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        agentServerInfoService.actualizeAgentsRolesForcibly(clusterId);
        log.info("Actualize roles forcibly processed.");
    }

    /**
     * Builds the action description for this step. The caller's previous action and child flag are
     * passed through unchanged, and only the type is fixed here.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ACTUALIZE_ROLES_FORCIBLY)
                .asChildAction(asChildAction)
                .build();
    }
}
