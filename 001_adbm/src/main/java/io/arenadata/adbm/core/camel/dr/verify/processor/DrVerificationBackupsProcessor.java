/*
 * Camel action step that fills a child exchange with the state that backup verification needs,
 * taken from its parent exchange. It loads the current action through the ACTION_ID header and
 * looks up the active cluster with that action's cluster id. It records that cluster's timeline
 * id. It then copies the verification request, the nearest backup and two flags from the parent,
 * plus the group cluster id when the parent has one. Its action type is VERIFY_BACKUPS.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExternalClusterActionProcessor;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component("drVerificationBackupsProcessor")
public class DrVerificationBackupsProcessor extends ExternalClusterActionProcessor {

    private final ClusterService clusterService;

    public DrVerificationBackupsProcessor(ActionService actionService, ActionFactory actionFactory, AggregationRepository aggregationRepository, CamelContext camelContext, ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor parentExchangeProcessor, ExchangeProcessor exchangeProcessor) {
        // The ACTION_ID header must be present; actionService resolves it to the action whose
        // cluster id selects the cluster below.
        UUID actionId = exchangeProcessor.getHeader(HeaderAttribute.ACTION_ID);
        ActionEntity action = actionService.get(actionId);
        ClusterEntity sourceCluster = clusterService.getActive(action.getClusterId());

        // The timeline id comes from the cluster as fetched now, not from the parent exchange.
        exchangeProcessor.setProperty(RouteDataAttribute.TIMELINE_ID, sourceCluster.getTimelineId());

        // The casts fix the generic return type for each setter. A value of a different type
        // stored under these keys would throw ClassCastException.
        exchangeProcessor.setProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST, (BackupsVerificationRequest) parentExchangeProcessor.getProperty(RouteDataAttribute.BACKUPS_VERIFICATION_REQUEST));
        exchangeProcessor.setProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP, (BackupEntity) parentExchangeProcessor.getProperty(RouteDataAttribute.NEAREST_TO_RESTORE_TARGET_BACKUP));
        exchangeProcessor.setHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP, (Boolean) parentExchangeProcessor.getHeader(HeaderAttribute.IS_RUN_VERIFY_BACKUP));
        exchangeProcessor.setHeader(HeaderAttribute.IS_CLUSTER_GROUP, (Boolean) parentExchangeProcessor.getHeader(HeaderAttribute.IS_CLUSTER_GROUP));
        // GROUP_CLUSTER_ID is optional: it is copied only when the parent holds it. Otherwise the
        // child exchange gets no such property at all, rather than one set to null.
        parentExchangeProcessor.getNullableProperty(RequestAttribute.GROUP_CLUSTER_ID)
                .ifPresent(groupClusterId -> exchangeProcessor.setProperty(RequestAttribute.GROUP_CLUSTER_ID, groupClusterId));
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Unlike the other DR verify steps here, this action is created with hasChildren set to
        // true.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.VERIFY_BACKUPS)
                .asChildAction(asChildAction)
                .hasChildren(true)
                .build();
    }
}
