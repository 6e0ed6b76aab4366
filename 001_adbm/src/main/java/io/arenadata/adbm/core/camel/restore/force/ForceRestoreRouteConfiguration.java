/*
 * Wires the Camel routes for a forced restore of a cluster as one chain of steps. The chain starts
 * at the actualize-roles route and then creates an active action with the current cluster
 * topology. It then finds the nearest valid backup to the restore point, stops all segments,
 * checks that the cluster is stopped, starts the restore, recovers the cluster and finishes. Each
 * hand-off is an endpoint built by the inherited request helpers, where onDone names the next
 * route and onFailed names the shared error route. Thrown exceptions also land on that error
 * route, so every failure ends in one place.
 */
package io.arenadata.adbm.core.camel.restore.force;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterIsStoppedProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToBackupBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.RecoverClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.restore.force.processor.ActualizeRolesForciblyProcessor;
import io.arenadata.adbm.core.camel.restore.force.processor.ForceRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.context.annotation.Configuration;

/**
 * Lombok generates the constructor with parameters in field declaration order, so the names in
 * ConstructorProperties must stay in the same order as the fields below. The last name matches the
 * field prepareSelfTopologyMappingProcessor, not its type name.
 */
@Configuration
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"createRestoreEntityProcessor", "actualizeRolesForciblyProcessor",
        "startRestoreBackupProcessor", "forceRestoreFinishProcessor", "defaultActionErrorProcessor",
        "getNearestToRpValidBackupProcessor", "getNearestToBackupBackupConfigProcessor", "checkClusterIsStoppedProcessor",
        "recoverClusterProcessor", "checkRestoredDatabasesProcessor", "getLatestBackupConfigProcessor", "prepareSelfTopologyMappingProcessor"})))
public class ForceRestoreRouteConfiguration extends ActionRouteBuilder {
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final ActualizeRolesForciblyProcessor actualizeRolesForciblyProcessor;
    private final StartRestoreBackupProcessor startRestoreBackupProcessor;
    private final ForceRestoreFinishProcessor forceRestoreFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;
    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    private final GetNearestToBackupBackupConfigProcessor getNearestToBackupBackupConfigProcessor;
    private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
    private final RecoverClusterProcessor recoverClusterProcessor;
    private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;

    @Override
    public void configure() throws Exception {
        // Any exception thrown inside these routes is marked handled and sent to the error route,
        // so it does not propagate back to the sender. The IllegalArgumentException thrown by the
        // check-backup route takes this path.
        onException(Exception.class)
                .handled(true)
                .to(ForceRestoreRoutes.DIRECT_ERROR);

        // The endpoint string is built once because it is both the target of the actualize-roles
        // route and the consumer of the next route, and the two must match exactly.
        final String grpcCreateActiveActionWithCurrentClusterTopology = createGrpcRequest(ForceRestoreRoutes.CREATE_ACTIVE_ACTION_WITH_CURRENT_CLUSTER_TOPOLOGY)
                .buildEndpoint();
        // Entry route for the whole chain. It sets AS_CHILD_ACTION to true on the exchange before
        // the roles processor runs.
        from(ForceRestoreRoutes.DIRECT_ACTUALIZE_ROLES_FORCIBLY)
                .routeId(ForceRestoreRoutes.DIRECT_ACTUALIZE_ROLES_FORCIBLY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(actualizeRolesForciblyProcessor)
                .to(grpcCreateActiveActionWithCurrentClusterTopology);

        // Delegates to the common route with the CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY action
        // type. On success control moves to the backup check.
        from(grpcCreateActiveActionWithCurrentClusterTopology)
                .routeId(grpcCreateActiveActionWithCurrentClusterTopology)
                .to(createCommonRequest("direct:common_createActiveActionWithCurrentClusterTopology")
                .setActionType(ActionType.CREATE_ACTIVE_ACTION_WITH_CLUSTER_TOPOLOGY)
                .onDone(ForceRestoreRoutes.DIRECT_CHECK_BACKUP)
                .onFailed(ForceRestoreRoutes.DIRECT_ERROR)
                .buildEndpoint());

        // getNearestToRpValidBackupProcessor writes its outcome into the ROUTE_OPERATION_RESULT
        // header. Only the SUCCESS value continues to the restored-database check, the restore
        // entity creation and the segment stop. Any other value throws, and onException turns that
        // throw into the error route.
        from(ForceRestoreRoutes.DIRECT_CHECK_BACKUP)
                .process(getNearestToRpValidBackupProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                    .process(checkRestoredDatabasesProcessor)
                    .process(createRestoreEntityProcessor)
                    .to(ForceRestoreRoutes.DIRECT_STOP_SEGMENTS)
                .otherwise()
                    .throwException(new IllegalArgumentException("Nearest to restore point valid backup doesn't exist"))
                .endChoice();


        // Uses the common stop-all-segments request. The cluster-stopped check runs only after
        // that request reports done.
        from(ForceRestoreRoutes.DIRECT_STOP_SEGMENTS)
                .routeId(ForceRestoreRoutes.DIRECT_STOP_SEGMENTS)
                .to(createCommonRequest("direct:common_stopAllSegments")
                .setActionType(ActionType.STOP_SEGMENTS)
                .onDone(ForceRestoreRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                .onFailed(ForceRestoreRoutes.DIRECT_ERROR)
                .buildEndpoint());

        // Verifies the stopped state as a child request. The restore command is started only once
        // that request completes.
        from(ForceRestoreRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                .routeId(ForceRestoreRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                .process(checkClusterIsStoppedProcessor)
                .to(createChildRequest()
                .onDone(ForceRestoreRoutes.DIRECT_START_RESTORE_COMMAND)
                .onFailed(ForceRestoreRoutes.DIRECT_ERROR)
                .buildEndpoint());


        // These four processors run in this sequence on the same exchange before the restore
        // command is issued as a child request. The sequence is latest backup config, self
        // topology mapping, nearest-to-backup config, then starting the restore.
        from(ForceRestoreRoutes.DIRECT_START_RESTORE_COMMAND)
                .routeId(ForceRestoreRoutes.DIRECT_START_RESTORE_COMMAND)
                .process(getLatestBackupConfigProcessor)
                .process(prepareSelfTopologyMappingProcessor)
                .process(getNearestToBackupBackupConfigProcessor)
                .process(startRestoreBackupProcessor)
                .to(createChildRequest()
                .onDone(ForceRestoreRoutes.DIRECT_RECOVER_ADB_CLUSTER)
                .onFailed(ForceRestoreRoutes.DIRECT_ERROR)
                .buildEndpoint());


        // Cluster recovery runs as a separate child request after the restore is done, and its
        // success leads to the finish route.
        from(ForceRestoreRoutes.DIRECT_RECOVER_ADB_CLUSTER)
                .routeId(ForceRestoreRoutes.DIRECT_RECOVER_ADB_CLUSTER)
                .process(recoverClusterProcessor)
                .to(createChildRequest()
                .onDone(ForceRestoreRoutes.DIRECT_FINISH)
                .onFailed(ForceRestoreRoutes.DIRECT_ERROR)
                .buildEndpoint());

        // Final step. It marks the actions and the restore record done, then replies through a
        // child response instead of a further request.
        from(ForceRestoreRoutes.DIRECT_FINISH)
                .routeId(ForceRestoreRoutes.DIRECT_FINISH)
                .process(forceRestoreFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Shared failure sink. The default error processor always runs, but the exchange is
        // forwarded to the common error processor only when an ACTION_ID header exists. Without
        // that header the exchange simply ends here.
        from(ForceRestoreRoutes.DIRECT_ERROR)
                .routeId(ForceRestoreRoutes.DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    // Returns the same error route that onException and every onFailed use, so this value points
    // the base builder at that single failure path.
    @Override
    public String getErrorReplyTo() {
        return ForceRestoreRoutes.DIRECT_ERROR;
    }
}
