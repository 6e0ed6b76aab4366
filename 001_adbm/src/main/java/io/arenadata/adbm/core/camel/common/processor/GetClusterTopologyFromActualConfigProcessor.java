/*
 * Takes the cluster topology only from the backup config currently applied to the target cluster.
 * It validates that topology against the cluster's agents and publishes it in the
 * CURRENT_CLUSTER_TOPOLOGY header. The step fails with IllegalStateException when the cluster has
 * no applied config or the config is marked invalid, and with ClusterTopologyValidationException
 * when the agents do not match. Actions created by this step are typed
 * GET_CLUSTER_TOPOLOGY_FROM_ACTUAL_BACKUP_CONFIG.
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
@Component("getClusterTopologyFromActualConfigProcessor")
public class GetClusterTopologyFromActualConfigProcessor extends SimpleActionProcessor {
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

    public GetClusterTopologyFromActualConfigProcessor(ActionService actionService,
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
        // The header is set only after validation passes, so a failing check leaves
        // CURRENT_CLUSTER_TOPOLOGY untouched.
        ClusterTopology topology = getAndValidateClusterTopology(exchangeProcessor);
        exchangeProcessor.setHeader(HeaderAttribute.CURRENT_CLUSTER_TOPOLOGY, topology);
    }

    protected ClusterTopology getAndValidateClusterTopology(ExchangeProcessor exchangeProcessor) {
        // The property is unboxed to int, so TARGET_CLUSTER_ID must be set.
        int clusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);
        ClusterEntity cluster = clusterService.getActive(clusterId);

        // Absence is checked before validity so each case gets its own message. Example: cluster 7
        // with no config id fails with "There is no actual backup config for cluster 7. You have
        // to apply backup config first".
        if (cluster.getBackupConfigId() == null) {
            throw new IllegalStateException(String.format("There is no actual backup config for cluster %d. " +
                    "You have to apply backup config first", clusterId));
        }

        if (!cluster.isBackupConfigValid()) {
            throw new IllegalStateException(String.format("Actual backup config is invalid for cluster %d", clusterId));
        }

        // Reached only when both checks pass, so the config id is non-null here.
        BackupConfigEntity backupConfig = backupConfigService.get(cluster.getBackupConfigId());

        // Agents are looked up only after the config checks, so a cluster without a usable config
        // never triggers an agent lookup.
        AgentByRoleMaps agentByRoleMaps = agentProvider.getAgentByRoleMap(exchangeProcessor, clusterId);
        AgentServerStub dispatcher = agentByRoleMaps.getDispatcher(clusterId);
        // The topology comes from the stored config, not from the live cluster. The validation
        // below is what ties it to the running agents.
        ClusterTopology currentClusterTopology = backupConfig.getClusterTopology();
        log.info("Current cluster topology {}", currentClusterTopology);
        ClusterTopologyValidationResult validationResult =
                clusterTopologyValidator.validate(currentClusterTopology, dispatcher, agentByRoleMaps);
        // On failure the exception carries the topology's cluster name and the validator's
        // message, and nothing is returned.
        if (!validationResult.isValid()) {
            throw new ClusterTopologyValidationException(currentClusterTopology.getClusterName(), validationResult.getErrorMessage());
        }
        return currentClusterTopology;
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.GET_CLUSTER_TOPOLOGY_FROM_ACTUAL_BACKUP_CONFIG)
                .asChildAction(asChildAction)
                .build();
    }
}
