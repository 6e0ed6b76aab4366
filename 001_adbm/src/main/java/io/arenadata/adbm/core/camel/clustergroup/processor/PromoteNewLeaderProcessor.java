/*
 * Route step that makes a given cluster the leader of its cluster group and records the work as a
 * PROMOTE_NEW_LEADER action. process reads the target cluster id and the cluster group entity from
 * exchange properties, which earlier steps must already have set. It logs them and hands both ids
 * to ClusterService. getNewActionParam gives the action record, linked to the previous action.
 * Nothing is written back to the exchange.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class PromoteNewLeaderProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(PromoteNewLeaderProcessor.class);
    /**
     * ClusterService does the actual promotion; this processor only gathers the ids and logs them.
     */
    private final ClusterService clusterService;

    public PromoteNewLeaderProcessor(final ActionFactory actionFactory,
                                     final ActionService actionService,
                                     final ClusterService clusterService,
                                     final AggregationRepository aggregationRepository,
                                     final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // The value is unboxed into an int, so a missing TARGET_CLUSTER_ID property fails here
        // with an exception before anything is promoted.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);
        log.info("Electing new leader {} for group {}", clusterId, clusterGroup.getClusterGroup().getId());
        // The group id is the nested group's id from the CLUSTER_GROUP entity, the same value just
        // logged. A missing CLUSTER_GROUP property already fails on the log line, before this
        // call.
        clusterService.promoteClusterInGroup(clusterId, clusterGroup.getClusterGroup().getId());
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Unlike the group-leader promotion action, no hasChildren flag is set here; asChildAction
        // is passed through as given.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.PROMOTE_NEW_LEADER)
                .asChildAction(asChildAction)
                .build();
    }
}
