/*
 * Finds the standby master entry in the target cluster's topology and publishes it in the
 * STANDBY_SEGMENT header for later steps. A topology supplied in the TARGET_CLUSTER_TOPOLOGY
 * header takes precedence. Otherwise the last active topology stored for the target cluster id is
 * used. The search flattens the segment configurations of every host and takes the first
 * mirror-role entry with segment id -1. If there is no topology or no matching entry, the header
 * is left unset.
 */
package io.arenadata.adbm.core.camel.recover.standby.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
public class CheckStandbyProcessor extends SimpleActionProcessor {

    protected CheckStandbyProcessor(ActionService actionService, ActionFactory actionFactory,
                                    AggregationRepository aggregationRepository, CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // intValue() unboxes the property, so a missing TARGET_CLUSTER_ID property throws a
        // NullPointerException here.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // The stored topology is loaded even when a header topology is present. The fallback
        // argument is evaluated before getClusterTopology is called.
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);

        // The result is an Optional, so a missing topology simply skips the search and sets no
        // header.
        Optional<ClusterTopology> clusterTopology = getClusterTopology(exchangeProcessor, lastActiveClusterTopology.getClusterTopology());

        // the standby master is the mirror entry with segment id -1
        clusterTopology.flatMap(topology -> topology
                .getSegmentHostConfigurations()
                .stream()
                .flatMap(conf -> conf.getSegmentConfigurations().stream())
                .filter(item -> item.getConfiguration().getRole().equals("m")
                        && item.getConfiguration().getSegmentId() == -1)
                .findFirst())
                .ifPresent(config -> exchangeProcessor.setHeader(HeaderAttribute.STANDBY_SEGMENT, config));
    }

    /**
     * Optional.or uses the fallback only when the header is absent. For example, an absent header
     * and a null stored topology give an empty Optional.
     */
    private Optional<ClusterTopology> getClusterTopology(ExchangeProcessor exchangeProcessor,
                                                         ClusterTopology currentClusterTopology) {

        return exchangeProcessor.getNullableHeader(HeaderAttribute.TARGET_CLUSTER_TOPOLOGY)
                .or(() -> Optional.ofNullable(currentClusterTopology));
    }

    /**
     * The action type recorded for this step is RECOVER_STANDBY_CHECK_STANDBY.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.RECOVER_STANDBY_CHECK_STANDBY)
                .asChildAction(asChildAction)
                .build();
    }
}
