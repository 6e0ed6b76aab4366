/*
 * Processor step that adds the target cluster to a cluster group and reports whether the group
 * already had members. It reads the group entity, the target cluster id and an optional backup
 * configuration id from exchange properties. ClusterService performs the insert, and the result is
 * written as a string header that later routing can test.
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

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class AddClusterToGroupAndCheckProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(AddClusterToGroupAndCheckProcessor.class);
    private final ClusterService clusterService;

    public AddClusterToGroupAndCheckProcessor(ActionService actionService,
                                              ActionFactory actionFactory,
                                              AggregationRepository aggregationRepository,
                                              CamelContext camelContext,
                                              ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);
        // Read as a primitive int, so the TARGET_CLUSTER_ID property has to be present. The backup
        // configuration id below is an Integer and is passed on as is, including when it is null.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        Integer backupConfigId = exchangeProcessor.getProperty(RequestAttribute.BACKUP_CONFIG_ID);
        clusterService.addClusterToGroup(clusterId, clusterGroup.getClusterGroup().getId(), backupConfigId);
        // The header is "true" or "false", taken from the clusters list of the group entity held
        // in the exchange. For example, an entity whose list is empty gives "false".
        exchangeProcessor.setHeader(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(!clusterGroup.getClusters().isEmpty()));
    }

    /**
     * Describes the action recorded for this step: type ADD_CLUSTER_TO_GROUP_AND_CHECK, linked to
     * previousAction, and flagged as a child when asChildAction is true.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.ADD_CLUSTER_TO_GROUP_AND_CHECK)
                .asChildAction(asChildAction)
                .build();
    }
}
