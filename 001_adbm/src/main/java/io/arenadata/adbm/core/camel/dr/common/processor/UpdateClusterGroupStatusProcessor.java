/*
 * Sets the target cluster's state in its cluster group to JOINED, but only when the exchange marks
 * the cluster as a group member. The process step reads the cluster id from a request property and
 * the group flag and group member from headers. It then calls ClusterService with the member's
 * group id and stores a result message. getNewActionParam gives the action type
 * DR_UPDATE_CLUSTER_GROUP_STATUS.
 */
package io.arenadata.adbm.core.camel.dr.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.db.model.enums.GroupState;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class UpdateClusterGroupStatusProcessor extends SimpleActionProcessor {

    private final ClusterService clusterService;

    public UpdateClusterGroupStatusProcessor(final ActionService actionService,
                                             final ActionFactory actionFactory,
                                             final AggregationRepository aggregationRepository,
                                             final CamelContext camelContext,
                                             final ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // intValue() runs before the group check, so TARGET_CLUSTER_ID must be present even for
        // clusters that are not in a group and make the method return early.
        var clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // A missing IS_CLUSTER_GROUP header is read as false, so the step does nothing instead of
        // failing.
        boolean isClusterInGroup = exchangeProcessor.<Boolean>getNullableHeader(HeaderAttribute.IS_CLUSTER_GROUP)
                .orElse(false);

        if (!isClusterInGroup) {
            // No result is set on this path.
            return;
        }

        // CLUSTER_GROUP_MEMBER is expected whenever IS_CLUSTER_GROUP is true; only its cluster
        // group id is used below.
        ClusterGroupElementEntity clusterGroup = exchangeProcessor
                .getHeader(HeaderAttribute.CLUSTER_GROUP_MEMBER);

        clusterService.changeClusterStateInGroup(clusterId, clusterGroup.getClusterGroupId(),
                GroupState.JOINED);

        // For a group id of 7 the result reads "Group 7 status changed to joined.".
        setResult(exchangeProcessor, "Group %s status changed to joined.".formatted(
                clusterGroup.getClusterGroupId()));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder().previousAction(previousAction)
                .type(ActionType.DR_UPDATE_CLUSTER_GROUP_STATUS)
                .asChildAction(asChildAction)
                .build();
    }

}
