/*
 * Runs as a Camel action-route step that records a cluster's latest restore point inside its
 * cluster group. It does nothing unless the IS_CLUSTER_GROUP header is true. It takes the restore
 * point id from the LATEST_RESTORE_POINT entity when present, or else from the request's
 * RESTORE_POINT_ID. It takes the group id from the CLUSTER_GROUP_MEMBER header entity when
 * present, or else from the request's GROUP_ID. It then updates the group membership through
 * ClusterService and stores a translated confirmation message as the step result.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.ui.binary.action.service.MessageProvider;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterGroupElementEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.Optional;

import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

import static io.arenadata.adbm.core.api.ui.binary.action.service.impl.TranslatedMessage.CLUSTER_GROUP_RESTORE_POINT_UPDATED;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.CLUSTER_GROUP_MEMBER;
import static io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute.IS_CLUSTER_GROUP;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.GROUP_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.RESTORE_POINT_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute.TARGET_CLUSTER_ID;
import static io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute.LATEST_RESTORE_POINT;

@Component
public class UpdateClusterGroupLatestRestorePointProcessor extends SimpleActionProcessor {
    /**
     * Performs the group membership update.
     */
    private final ClusterService clusterService;
    /**
     * Builds the translated result text.
     */
    private final MessageProvider messageProvider;

    public UpdateClusterGroupLatestRestorePointProcessor(ActionService actionService,
                                                         ActionFactory actionFactory,
                                                         AggregationRepository aggregationRepository,
                                                         CamelContext camelContext,
                                                         ClusterService clusterService,
                                                         MessageProvider messageProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.messageProvider = messageProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.<Integer>getProperty(TARGET_CLUSTER_ID);
        // A missing header counts as not in a group.
        val isClusterInGroup = exchangeProcessor.<Boolean>getNullableHeader(IS_CLUSTER_GROUP).orElse(false);
        if (!isClusterInGroup) {
            // Non-group clusters leave with no update and no result set.
            return;
        }

        // The entity id wins over the request value; for example, an entity with id 42 gives 42
        // even if RESTORE_POINT_ID is 7. The int unboxing requires one of the two to be non-null.
        int restorePointId = Optional.ofNullable((RestorePointEntity) exchangeProcessor.getNullableProperty(LATEST_RESTORE_POINT))
                .map(RestorePointEntity::getId)
                .orElseGet(() -> exchangeProcessor.getProperty(RESTORE_POINT_ID));

        // A member entity in the header takes priority for the group id; without it the request's
        // GROUP_ID is used.
        ClusterGroupElementEntity clusterGroup = exchangeProcessor.<ClusterGroupElementEntity>getNullableHeader(CLUSTER_GROUP_MEMBER).orElse(null);
        Integer groupId;
        if (clusterGroup != null) {
            groupId = clusterGroup.getClusterGroupId();
        } else {
            groupId = exchangeProcessor.getProperty(GROUP_ID);
        }
        // The update is keyed by cluster, group and restore point ids, which are all chosen above.
        clusterService.changeClusterRpInGroup(clusterId, groupId, restorePointId);
        // The message is formatted with the group id, cluster id and restore point id in that
        // order.
        setResult(exchangeProcessor, messageProvider.get(CLUSTER_GROUP_RESTORE_POINT_UPDATED, groupId, clusterId, restorePointId));
    }

    /**
     * Records the step as UPDATE_CLUSTER_GROUP_MEMBER_RESTORE_POINT.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.UPDATE_CLUSTER_GROUP_MEMBER_RESTORE_POINT)
                .asChildAction(asChildAction)
                .build();
    }
}
