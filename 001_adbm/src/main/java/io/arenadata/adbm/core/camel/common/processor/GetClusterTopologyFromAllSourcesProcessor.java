/*
 * Resolves the target cluster's topology from the best available source, validates it against the
 * cluster's agents and publishes it in the CURRENT_CLUSTER_TOPOLOGY header. It uses the applied
 * backup config when one exists and is marked valid, and otherwise the topology ClusterService
 * holds for the cluster. Either way the same validation runs, and a mismatch throws
 * ClusterTopologyValidationException before the header is set. Actions created by this step are
 * typed GET_CLUSTER_TOPOLOGY.
 */
package io.arenadata.adbm.core.camel.common.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.exception.ClusterTopologyValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyValidationResult;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.discovery.AgentProvider;
import io.arenadata.adbm.core.service.topology.ClusterTopologyValidator;

import lombok.extern.slf4j.Slf4j;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component
public class GetClusterTopologyFromAllSourcesProcessor extends SimpleActionProcessor {
    /**
     * Compares a topology with the dispatcher and the agents grouped by role.
     */
    private final ClusterTopologyValidator clusterTopologyValidator;
    /**
     * Provides the agents of a cluster grouped by role, including its dispatcher.
     */
    private final AgentProvider agentProvider;
    private final ClusterService clusterService;
    private final BackupConfigService backupConfigService;

    public GetClusterTopologyFromAllSourcesProcessor(ActionService actionService,
                                                     ActionFactory actionFactory,
                                                     ClusterTopologyValidator clusterTopologyValidator,
                                                     AggregationRepository aggregationRepository,
                                                     CamelContext camelContext,
                                                     AgentProvider agentProvider,
                                                     ClusterService clusterService,
                                                     BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterTopologyValidator = clusterTopologyValidator;
        this.agentProvider = agentProvider;
        this.clusterService = clusterService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The header is written only when validation passes, so failures leave
        // CURRENT_CLUSTER_TOPOLOGY as it was.
        ClusterTopology currentClusterTopology = getAndValidateClusterTopology(exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, currentClusterTopology);
    }

    protected ClusterTopology getAndValidateClusterTopology(ExchangeProcessor exchangeProcessor) {
        // The property is unboxed to int, so TARGET_CLUSTER_ID must be set on the exchange.
        int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);

        ClusterEntity cluster = clusterService.getActive(clusterId);
        // Agents are fetched before a source is chosen, so the lookup runs on both branches and a
        // failure there stops the step whichever source would apply.
        AgentByRoleMaps agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);

        ClusterTopology currentClusterTopology;
        // Both conditions are needed. A config id whose config is marked invalid falls back to the
        // cluster topology, the same as having no config. Example: backupConfigId 3 with
        // isBackupConfigValid false takes the else branch.
        if (cluster.getBackupConfigId() != null && cluster.isBackupConfigValid()) {
            log.info("Cluster {}[{}] has valid backup config, getting topology from backup config",
                    cluster.getName(), cluster.getGuid());
            BackupConfigEntity backupConfig = backupConfigService.get(cluster.getBackupConfigId());
            // The topology is taken from the stored config.
            currentClusterTopology = backupConfig.getClusterTopology();
        } else {
            log.info("Cluster {}[{}] has no valid backup config, getting topology from cluster",
                    cluster.getName(), cluster.getGuid());
            // Fallback source: the topology ClusterService holds for the cluster, used whenever
            // the backup config cannot be trusted.
            currentClusterTopology = clusterService.getTopology(clusterId).getClusterTopology();
            // Only this branch logs the topology itself; the backup config branch logs just the
            // cluster name and guid.
            log.info("Current cluster topology {}", currentClusterTopology);
        }

        // Both sources pass through the same validation, so a stale stored topology still fails
        // here if the agents disagree with it.
        ClusterTopologyValidationResult validationResult =
                clusterTopologyValidator.validate(currentClusterTopology, dispatcher, agentByRoleMaps);
        if (!validationResult.isValid()) {
            // The exception carries the cluster name from the chosen topology and the validator's
            // error message.
            throw new ClusterTopologyValidationException(currentClusterTopology.getClusterName(), validationResult.getErrorMessage());
        }
        return currentClusterTopology;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CLUSTER_TOPOLOGY)
                .asChildAction(asChildAction)
                .build();
    }
}
