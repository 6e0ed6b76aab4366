/*
 * Wires the Camel routes that create a logical backup. A request first creates a child action
 * carrying the cluster topology through a common route. When that succeeds, it creates the backup
 * entity, starts the backup on the agent and sends the exchange to a gRPC endpoint. That
 * endpoint's response route sends success to the finish route and any other result to the error
 * route. Status updates reach a separate route through the redirect endpoint header. Any exception
 * in these routes is marked handled and sent to the error route.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create;

import static io.arenadata.adbm.core.camel.logicalbackup.backup.create.CreateLogicalBackupRoutes.*;

import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupEntityProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupErrorProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.CreateLogicalBackupFinishProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.LogicalBackupAgentResponseProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.StartLogicalBackupOnAgentProcessor;
import io.arenadata.adbm.core.camel.logicalbackup.backup.create.processor.UpdateLogicalBackupStatusProcessor;
import io.arenadata.adbm.core.utils.CamelUtil;

import lombok.RequiredArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.springframework.stereotype.Component;

@Component
@RequiredArgsConstructor
@Slf4j
public class CreateLogicalBackupRouteConfiguration extends ActionRouteBuilder {
    private final CreateLogicalBackupEntityProcessor createLogicalBackupEntityProcessor;
    private final CreateLogicalBackupFinishProcessor createLogicalBackupFinishProcessor;
    private final StartLogicalBackupOnAgentProcessor startLogicalBackupOnAgentProcessor;
    private final LogicalBackupAgentResponseProcessor logicalBackupAgentResponseProcessor;
    private final UpdateLogicalBackupStatusProcessor updateLogicalBackupStatusProcessor;
    private final CreateLogicalBackupErrorProcessor backupErrorProcessor;

    @Override
    public void configure() {
        // Because exceptions are marked handled they are not rethrown to the caller, and their
        // handling happens only in DIRECT_ERROR.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        from(DIRECT_GET_CLUSTER_TOPOLOGY)
                .routeId(DIRECT_GET_CLUSTER_TOPOLOGY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(createCommonRequest("direct:common_createActiveActionWithNewClusterTopology")
                        .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                        .onDone(DIRECT_CREATE_BACKUP_ENTITY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_CREATE_BACKUP_ENTITY)
                .routeId(DIRECT_CREATE_BACKUP_ENTITY)
                .process(createLogicalBackupEntityProcessor)
                .to(DIRECT_START_LOGICAL_BACKUP);

        // The endpoint string is built once and used both as the target of the start route and as
        // the source of the response route, so both name the same endpoint.
        String grpcProcessProcessLogicalBackupResponse = createGrpcRequest(PROCESS_LOGICAL_BACKUP_RESPONSE)
                .successWith(ActionStatus.FAILED)
                .buildEndpoint();
        from(DIRECT_START_LOGICAL_BACKUP)
                .routeId(DIRECT_START_LOGICAL_BACKUP)
                .process(startLogicalBackupOnAgentProcessor)
                .setHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName(), () -> CamelUtil.updateUri(DIRECT_UPDATE_BACKUP_STATUS, AdbVersion.ADB_VERSION_6))
                .to(grpcProcessProcessLogicalBackupResponse);

        from(DIRECT_UPDATE_BACKUP_STATUS)
                .routeId(DIRECT_UPDATE_BACKUP_STATUS)
                .process(updateLogicalBackupStatusProcessor)
                .removeHeader(HeaderAttribute.REDIRECT_ENDPOINT.getName());

        from(grpcProcessProcessLogicalBackupResponse)
                .routeId(grpcProcessProcessLogicalBackupResponse)
                .process(logicalBackupAgentResponseProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .to(DIRECT_FINISH)
                .otherwise()
                    .to(DIRECT_ERROR)
                .end();

        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(createLogicalBackupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(backupErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        // Gives the base builder DIRECT_ERROR as the error reply address.
        return DIRECT_ERROR;
    }
}
