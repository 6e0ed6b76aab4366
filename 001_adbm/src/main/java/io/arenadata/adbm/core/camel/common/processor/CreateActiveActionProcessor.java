/*
 * Saves the active cluster topology for the current action. process reads the action id and the
 * current topology from headers and the cluster id from a property. It loads the action and then
 * its parent, and asks the action factory to build an ActiveClusterTopology from the parent and
 * the topology. The result is stored for the cluster under the current action's id.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.exception.ActionDoesNotExistException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Optional;
import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("createActiveActionProcessor")
public class CreateActiveActionProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateActiveActionProcessor.class);

    public CreateActiveActionProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The topology comes from a header; it is not loaded here.
        ClusterTopology clusterTopology = exchangeProcessor.getHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY);
        ActionEntity action = actionService.get(actionId);
        // A missing parent raises ActionDoesNotExistException, built with the cluster id and the
        // current action's id, not the parent's.
        ActionEntity parentAction = Optional.ofNullable(actionService.get(action.getParentId()))
                .orElseThrow(() -> new ActionDoesNotExistException(clusterId, actionId));
        // Built from the parent action, not the current one; the current action's id is only the
        // key the result is saved under.
        ActiveClusterTopology activeClusterTopology = actionFactory.create(parentAction, clusterTopology);
        actionService.saveActiveClusterTopology(clusterId, activeClusterTopology, actionId);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
