/*
 * Refreshes the stored status and internal version of the target cluster as a step of applying a
 * backup config. process reads the cluster id from the TARGET_CLUSTER_ID exchange property and
 * switches the request context to the system one built from the Eureka properties. It then calls
 * resetDatabaseInfo and getDatabaseInfo on AgentServerInfoService for that cluster with the BASH
 * command type. It passes the returned DatabaseDto, together with the cluster loaded from
 * ClusterService, to updateStatusAndInternalVersion. getNewActionParam supplies the action
 * parameters for this step, chained to the previous action.
 */
package io.arenadata.adbm.core.camel.applybackupconfig.processor;

import ADBM.agent.CommandType;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.api.common.context.RequestContextHolder;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.configuration.properties.EurekaProperties;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("updateClusterVersionProcessor")
public class UpdateClusterVersionProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(UpdateClusterVersionProcessor.class);
    private final ClusterService clusterService;
    private final AgentServerInfoService agentServerInfoService;
    private final EurekaProperties eurekaProperties;

    public UpdateClusterVersionProcessor(ActionService actionService,
                                         ActionFactory actionFactory,
                                         AggregationRepository aggregationRepository,
                                         CamelContext camelContext,
                                         final ClusterService clusterService,
                                         final AgentServerInfoService agentServerInfoService,
                                         final EurekaProperties eurekaProperties) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.agentServerInfoService = agentServerInfoService;
        this.eurekaProperties = eurekaProperties;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        // the following service calls run under the system request context
        RequestContextHolder.setSystemRequestContext(eurekaProperties);
        // The reset is called before the read, so the DatabaseDto used below comes from a call
        // made after the reset; both calls use the BASH command type.
        agentServerInfoService.resetDatabaseInfo(clusterId, CommandType.BASH);
        DatabaseDto databaseDto = agentServerInfoService.getDatabaseInfo(clusterId, CommandType.BASH);
        // The cluster is loaded by id at this point and updated with the database info just
        // obtained from the agent service.
        clusterService.updateStatusAndInternalVersion(clusterService.get(clusterId), databaseDto);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.APPLY_BACKUP_CONFIG_UPDATE_CLUSTER_VERSION)
                .asChildAction(asChildAction)
                .build();
    }
}
