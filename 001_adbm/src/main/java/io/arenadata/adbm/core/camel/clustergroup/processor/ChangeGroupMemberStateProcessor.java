/*
 * Processor step that changes one cluster's state inside its group. The new state comes from the
 * CLUSTER_GROUP_STATE header and falls back to CONFIGURED when that header is absent. The promote
 * route sets the header to PROMOTING just before this step runs.
 */
package io.arenadata.adbm.core.camel.clustergroup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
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
import io.arenadata.adbm.db.model.enums.GroupState;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class ChangeGroupMemberStateProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(ChangeGroupMemberStateProcessor.class);
    private final ClusterService clusterService;

    /**
     * The parameters list actionFactory before actionService, while the super call passes them in
     * the base class's order, with actionService first.
     */
    public ChangeGroupMemberStateProcessor(final ActionFactory actionFactory,
                                           final ActionService actionService,
                                           final ClusterService clusterService,
                                           final AggregationRepository aggregationRepository, final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // The header value is cast to GroupState. For example, the promote route stores PROMOTING
        // here, and an exchange without the header stores CONFIGURED.
        GroupState groupState = (GroupState) exchangeProcessor.getNullableHeader(HeaderAttribute.CLUSTER_GROUP_STATE).orElse(GroupState.CONFIGURED);
        ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);
        // The log shows the group id, but the change below applies to the target cluster's
        // membership in that group, not to the group as a whole.
        log.info("Changing group {} state to {}", clusterGroup.getClusterGroup().getId(), groupState);
        clusterService.changeClusterStateInGroup(clusterId, clusterGroup.getClusterGroup().getId(), groupState);
    }

    /**
     * Describes the action recorded for this step: type CHANGE_MEMBER_STATE, linked to
     * previousAction, and flagged as a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHANGE_MEMBER_STATE)
                .asChildAction(asChildAction)
                .build();
    }
}
