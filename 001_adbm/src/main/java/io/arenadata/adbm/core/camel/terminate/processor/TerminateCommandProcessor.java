/*
 * Turns a request to stop a running action into a terminate command for the agents. `process`
 * reads the terminating action's id from an exchange property, then loads the action, its active
 * cluster and that cluster's backup config, in that order. It marks the action TERMINATING, puts a
 * JSON `TerminateRequest` and the gRPC routing headers on the exchange, and saves the action.
 * `getNewActionParam` supplies the parameters for the TERMINATE_COMMAND_IN_AGENTS action that
 * records this step.
 */
package io.arenadata.adbm.core.camel.terminate.processor;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.AgentGrpcMethod;
import io.arenadata.adbm.core.camel.common.model.AgentRequestStrategy;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.AbstractCommonActionProcessor;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.terminate.dto.TerminateRequest;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.BackupConfigService;
import io.arenadata.adbm.core.service.ClusterService;
import io.vertx.core.json.Json;

import java.util.UUID;

import org.apache.camel.CamelContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("terminateCommandProcessor")
public class TerminateCommandProcessor extends AbstractCommonActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(TerminateCommandProcessor.class);

    private final ClusterService clusterService;
    private final BackupConfigService backupConfigService;

    public TerminateCommandProcessor(ActionService actionService,
                                     ActionFactory actionFactory,
                                     AggregationRepository aggregationRepository,
                                     CamelContext camelContext,
                                     ClusterService clusterService, BackupConfigService backupConfigService) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
        this.clusterService = clusterService;
        this.backupConfigService = backupConfigService;
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // The id must already be set as an exchange property by an earlier step in the route; each
        // later lookup depends on the one before it.
        UUID terminatingActionId = exchangeProcessor.getProperty(RouteDataAttribute.TERMINATING_ACTION_ID);
        ActionEntity terminatingAction = actionService.get(terminatingActionId);
        ClusterEntity clusterEntity = clusterService.getActive(terminatingAction.getClusterId());
        BackupConfigEntity backupConfig = backupConfigService.get(clusterEntity.getBackupConfigId());

        // The status is changed only in memory here and is stored by the save at the end of this
        // method.
        terminatingAction.setStatus(ActionStatus.TERMINATING);

        // For a JOB_START action, the backup-type check runs against the type of its first child
        // action rather than the job itself.
        TerminateRequest terminateRequest = new TerminateRequest(true,
                isNotStartBackupAction(getTerminatingActionType(terminatingAction)), backupConfig.getId(),
                backupConfig.getRepoHash());
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_GRPC_METHOD, AgentGrpcMethod.TERMINATE);
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_DATA, Json.encode(terminateRequest));
        // ALL_PRIMARY_SEGMENTS_HOST sends the command to every host that holds a primary segment.
        exchangeProcessor.setHeader(HeaderAttribute.AGENT_REQUEST_STRATEGY, AgentRequestStrategy.ALL_PRIMARY_SEGMENTS_HOST);
        // Saving comes last, so if any earlier step throws, the TERMINATING status is never
        // persisted.
        actionService.save(terminatingAction);
    }

    /**
     * A job start has no type of its own to test, so its first child action stands in for it. If
     * there are no children, `orElseThrow` raises NoSuchElementException and `process` fails
     * before saving.
     */
    private ActionType getTerminatingActionType(ActionEntity terminatingAction) {
        if (ActionType.JOB_START == terminatingAction.getType()) {
            ActionEntity childAction = actionService.getChildActions(terminatingAction.getId())
                    .stream()
                    .findFirst().orElseThrow();

            return childAction.getType();
        }
        return terminatingAction.getType();
    }


    /**
     * Returns true when the type is absent from `getBackupTypesForTerminating`. For example, a
     * type that is in that list gives false in the request.
     */
    private boolean isNotStartBackupAction(ActionType actionType) {
        return ActionType.getBackupTypesForTerminating().stream().noneMatch(actionType::equals);
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.TERMINATE_COMMAND_IN_AGENTS)
                .asChildAction(asChildAction)
                .build();
    }
}
