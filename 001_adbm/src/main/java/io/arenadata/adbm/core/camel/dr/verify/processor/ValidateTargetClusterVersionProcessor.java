/*
 * Checks that the source and target clusters of a DR request run the same short database version,
 * and fails the step otherwise. It takes both cluster ids from exchange properties and loads each
 * active cluster's internal version through the cluster service. It reduces each full version with
 * Utils.extractShortDbVersion and compares the results with equals. A match is logged and the
 * method returns. A null full version on either side throws IllegalStateException, and a mismatch
 * throws ClusterVersionValidationException with both ids and both short versions. The step is
 * recorded as a DR_VALIDATE_TARGET_CLUSTER_VERSION action.
 */
package io.arenadata.adbm.core.camel.dr.verify.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.utils.Utils;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.exception.ClusterVersionValidationException;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;

import java.util.Optional;

import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Slf4j
@Component("validateTargetClusterVersionProcessor")
public class ValidateTargetClusterVersionProcessor extends SimpleActionProcessor {
    /**
     * Looks up the active cluster by id so its internal version can be read.
     */
    private final ClusterService clusterService;

    public ValidateTargetClusterVersionProcessor(ActionService actionService,
                                                 ActionFactory actionFactory,
                                                 AgentServerInfoService agentServerInfoService,
                                                 AggregationRepository aggregationRepository,
                                                 CamelContext camelContext,
                                                 ClusterService clusterService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
    }

    /**
     * The source version is resolved before the target version, so when both are null the error
     * names the source cluster.
     */
    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        val sourceCLusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.SOURCE_CLUSTER_ID);
        val targetClusterId = exchangeProcessor.<Integer>getProperty(RequestAttribute.TARGET_CLUSTER_ID);

        val sourceClusterFullVersion = clusterService.getActive(sourceCLusterId).getInternalVersion();
        val targetClusterFullVersion = clusterService.getActive(targetClusterId).getInternalVersion();

        // Optional turns a null full version into an IllegalStateException that names the cluster
        // id, and extraction runs only on a non-null value.
        val sourceClusterShortVersion = Optional.ofNullable(sourceClusterFullVersion).map(version -> Utils.extractShortDbVersion(
                sourceClusterFullVersion))
                .orElseThrow(() -> new IllegalStateException("Source cluster version is null. Cluster id " + sourceCLusterId));

        val targetClusterShortVersion = Optional.ofNullable(targetClusterFullVersion).map(version -> Utils.extractShortDbVersion(
                targetClusterFullVersion))
                .orElseThrow(() -> new IllegalStateException("Target cluster version is null. Cluster id " + targetClusterId));

        // The comparison uses the short versions only, so full versions that differ but reduce to
        // the same short value still pass.
        if (sourceClusterShortVersion.equals(targetClusterShortVersion)) {
            log.info("Source cluster (id = {}) and target cluster (id = {}) have the same major and minor versions. Source cluster: {}, Target cluster:{}",
                    sourceCLusterId, targetClusterId, sourceClusterShortVersion, targetClusterShortVersion);
            return;
        }

        // Reached only when the short versions differ, so the step fails and the exception carries
        // both ids and both versions.
        throw new ClusterVersionValidationException(sourceCLusterId, targetClusterId, sourceClusterShortVersion, targetClusterShortVersion);
    }

    /**
     * The new action is linked to previousAction, and asChildAction is passed through.
     */
    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.DR_VALIDATE_TARGET_CLUSTER_VERSION)
                .asChildAction(asChildAction)
                .build();
    }
}
