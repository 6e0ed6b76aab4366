/*
 * Builds the bash commands that update the cluster topology and places them in exchange headers
 * for a command run on the master only. process reads the restore request and restore type from
 * exchange properties and picks the topology in getClusterTopology. It passes that topology, the
 * mirror restore mode and the restore type to UpdateClusterTopologyCommandFactory. The headers it
 * sets are the action type, the command list, the BASH command type and the ONLY_MASTER strategy.
 * getClusterTopology expects TOPOLOGY_MAPPING_RESULT for copy and streaming restores, and falls
 * back to the stored active topology only for a self restore.
 */
package io.arenadata.adbm.core.camel.recover.cluster.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoreRequestCamelDto;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.factory.command.UpdateClusterTopologyCommandFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionCommandType;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreType;
import io.arenadata.adbm.core.service.ActionService;

import java.util.List;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component
public class CreateUpdateClusterTopologyCommandProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CreateUpdateClusterTopologyCommandProcessor.class);

    private final UpdateClusterTopologyCommandFactory updateClusterTopologyCommandFactory;

    protected CreateUpdateClusterTopologyCommandProcessor(ActionService actionService,
                                                          ActionFactory actionFactory,
                                                          AggregationRepository aggregationRepository,
                                                          CamelContext camelContext,
                                                          UpdateClusterTopologyCommandFactory updateClusterTopologyCommandFactory) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.updateClusterTopologyCommandFactory = updateClusterTopologyCommandFactory;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The restore request must be present, because its mirror restore mode is read below with
        // no null check.
        RestoreRequestCamelDto restoreRequestDto = exchangeProcessor.getProperty(RequestAttribute.RESTORE_REQUEST);
        RestoreType restoreType = exchangeProcessor.getProperty(RequestAttribute.RESTORE_TYPE);

        final ClusterTopology clusterTopology = getClusterTopology(exchangeProcessor, restoreType);

        List<String> commands = updateClusterTopologyCommandFactory.create(clusterTopology, restoreRequestDto.getMirrorRestoreMode(), restoreType);

        // This header carries UPDATE_CLUSTER_TOPOLOGY. That differs from the
        // CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND type this processor gives its own action in
        // getNewActionParam.
        exchangeProcessor.setHeader(HeaderAttribute.ACTION_TYPE, ActionType.UPDATE_CLUSTER_TOPOLOGY);
        // A null list and an empty list are handled the same way. The header is removed rather
        // than set, so no command list from an earlier step stays on the exchange.
        if (commands != null && !commands.isEmpty()) {
            exchangeProcessor.setHeader(HeaderAttribute.AGENT_COMMANDS, commands);
        } else {
            exchangeProcessor.removeNullableHeader(HeaderAttribute.AGENT_COMMANDS);
        }

        exchangeProcessor.setHeader(HeaderAttribute.ACTION_COMMAND_TYPE, ActionCommandType.BASH);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ONLY_MASTER);
    }

    /**
     * Switching on a null restore type throws NullPointerException. Any type other than the three
     * listed throws UnsupportedOperationException.
     */
    private ClusterTopology getClusterTopology(ExchangeProcessor exchangeProcessor, RestoreType restoreType) {
        switch (restoreType) {
            case SELF_RESTORE:
                // For a self restore the mapping result is optional. When one is on the exchange,
                // its mapped topology is used; otherwise the last active topology of the target
                // cluster is loaded through actionService.
                final ClusterTopologyMappingResult topologyMapping = exchangeProcessor.getNullableProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);

                if (topologyMapping != null) {
                    return topologyMapping.getMappedTopology();
                } else {
                    // The Integer property is unboxed into an int, so it must be present on this
                    // path.
                    int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
                    ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
                    return lastActiveClusterTopology.getClusterTopology();
                }
            case COPY:
            case STREAMING:
                // Copy and streaming restores read the mapping with getProperty instead of
                // getNullableProperty, so they expect the mapping result to be set. They never
                // fall back to a stored topology.
                final ClusterTopologyMappingResult topologyMappingResult = exchangeProcessor.getProperty(RouteDataAttribute.TOPOLOGY_MAPPING_RESULT);
                return topologyMappingResult.getMappedTopology();
            default:
                throw new UnsupportedOperationException("Restore type is not supported yet");
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CREATE_UPDATE_CLUSTER_TOPOLOGY_COMMAND)
                .asChildAction(asChildAction)
                .build();
    }
}
