/*
 * Reads a cluster topology from a stored backup rather than from the live cluster, checks it
 * against the cluster's current agents, and publishes it. process takes the target cluster id and
 * a backup entity from exchange properties, resolves agents by role for that cluster and picks its
 * dispatcher, decodes the backup's topology JSON, and passes topology, dispatcher and agent maps
 * to the validator. A valid topology goes into the CURRENT_CLUSTER_TOPOLOGY header, the same
 * header the live-topology processor fills. An invalid one stops the step with an exception.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.ClusterTopologyValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;
import io.vertx.core.json.Json;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("getClusterTopologyFromLatestBackupProcessor")
public class GetClusterTopologyFromLatestBackupProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(GetClusterTopologyFromLatestBackupProcessor.class);
    /**
     * Checks the decoded topology against the dispatcher and agent maps, and its result decides
     * whether process throws.
     */
    private final ClusterTopologyValidator clusterTopologyValidator;
    private final AgentProvider agentProvider;

    public GetClusterTopologyFromLatestBackupProcessor(ActionService actionService, ActionFactory actionFactory,
                                                       ClusterTopologyValidator clusterTopologyValidator,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext, AgentProvider agentProvider) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterTopologyValidator = clusterTopologyValidator;
        this.agentProvider = agentProvider;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        // Must already hold a backup entity, such as the one GetLatestValidBackupProcessor stores
        // under this key on success; if it is absent, the getTopology call below throws a
        // NullPointerException.
        BackupEntity latestBackup = exchangeProcessor.getProperty(RouteDataAttribute.BACKUP);
        AgentByRoleMaps agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);
        // Json.decodeValue parses the stored JSON string into a ClusterTopology and throws a
        // DecodeException if the text does not parse into that type.
        ClusterTopology currentClusterTopology = Json.decodeValue(latestBackup.getTopology(), ClusterTopology.class);
        log.info("Cluster topology from latest backup {}", currentClusterTopology);

        ClusterTopologyValidationResult validationResult =
                clusterTopologyValidator.validate(currentClusterTopology, dispatcher, agentByRoleMaps);
        // A failed check throws with the topology's cluster name and the validator's message, and
        // the header below is never written, so no invalid topology is passed on.
        if (!validationResult.isValid()) {
            throw new ClusterTopologyValidationException(currentClusterTopology.getClusterName(),
                    validationResult.getErrorMessage());
        }

        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, currentClusterTopology);
    }

    /**
     * Gives the action type GET_CLUSTER_TOPOLOGY_FROM_LATEST_BACKUP and passes the previous action
     * and child flag through unchanged.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CLUSTER_TOPOLOGY_FROM_LATEST_BACKUP)
                .asChildAction(asChildAction)
                .build();
    }
}
