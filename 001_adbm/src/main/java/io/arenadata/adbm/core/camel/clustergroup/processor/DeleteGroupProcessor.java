/*
 * Deletes a whole cluster group as one action step. It takes the group entity from the
 * CLUSTER_GROUP exchange property and passes it to the cluster service. The step is recorded as a
 * DELETE_GROUP_DELETE_GROUP action.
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
public class DeleteGroupProcessor extends SimpleActionProcessor {

    private static final Logger log = LoggerFactory.getLogger(DeleteGroupProcessor.class);

    /**
     * Performs the group deletion.
     */
    private final ClusterService clusterService;

    public DeleteGroupProcessor(final ActionFactory actionFactory,
                                final ActionService actionService,
                                final ClusterService clusterService,
                                final AggregationRepository aggregationRepository,
                                final CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        // Must be set by an earlier step. A null value fails on getClusterGroup in the log line,
        // before any deletion is attempted.
        final ClusterGroupEntity clusterGroup = exchangeProcessor.getProperty(RequestAttribute.CLUSTER_GROUP);

        log.info("Removing group {}", clusterGroup.getClusterGroup().getId());
        // The whole group entity is passed to the service, not just its id.
        clusterService.deleteGroup(clusterGroup);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        // Records the step as a DELETE_GROUP_DELETE_GROUP action chained to the previous one.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DELETE_GROUP_DELETE_GROUP)
                .asChildAction(asChildAction)
                .build();
    }
}
