/*
 * Runs as a Camel action-route step that stores the list of actions currently allowed for the
 * target cluster. It reads the list from ALLOWED_CLUSTER_ACTIONS and treats a missing list as
 * empty. It then writes the list through ClusterService, except for an empty list on a cluster
 * group, which leaves the stored list untouched.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;

import java.util.List;
import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_CLUSTER_GROUP;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.ALLOWED_CLUSTER_ACTIONS;

/**
 * Update cluster action list processor
 */
@Service
public class UpdateClusterActionListProcessor extends SimpleActionProcessor {
    private final ClusterService clusterService;

    public UpdateClusterActionListProcessor(ActionService actionService,
                                            ActionFactory actionFactory,
                                            ClusterService clusterService,
                                            @SuppressWarnings("CdiInjectionPointsInspection") AggregationRepository aggregationRepository,
                                            @SuppressWarnings("CdiInjectionPointsInspection") CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // Unboxed into an int, so this property must be present.
        int clusterId = exchangeProcessor.<Integer>getProperty(TARGET_CLUSTER_ID);
        // A null property becomes List.of(), so the write below never receives null.
        val allowedActions = Optional.<List<AvailableClusterActionDto>>ofNullable(exchangeProcessor.getNullableProperty(ALLOWED_CLUSTER_ACTIONS))
                .orElse(List.of());
        // A missing header counts as a plain cluster, not a group.
        Boolean isClusterGroup = exchangeProcessor.<Boolean>getNullableHeader(IS_CLUSTER_GROUP).orElse(false);
        // updateAllowedActions overrides the old list, so an empty list is not written for a cluster group
        if (!isClusterGroup || !allowedActions.isEmpty()) {
            // Traced: a group with an empty list skips this call, while a plain cluster with an
            // empty list writes it and so clears its allowed actions.
            clusterService.updateAllowedActions(clusterId, allowedActions);
        }
    }

    /**
     * Records the step as an UPDATE_CLUSTER_ACTION_LIST action.
     */
    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction, final boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_CLUSTER_ACTION_LIST)
                .asChildAction(asChildAction)
                .build();
    }
}
