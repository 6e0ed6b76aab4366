/*
 * Wires the routes that carry out the algorithm in the class comment. Each step passes control to
 * the next through direct endpoints or the callbacks of child and common requests. Processors set
 * the ROUTE_OPERATION_RESULT and CLUSTER_TOPOLOGY_VERIFICATION_RESULT headers, and the routes
 * branch on them. The agent check is sent to a gRPC request endpoint, and the finish route
 * consumes from that same endpoint. Every exception and every failed request ends in this class's
 * error route.
 */
package io.arenadata.adbm.core.camel.verifyrestorepoint;

import static io.arenadata.adbm.core.camel.verifyrestorepoint.VerifyRestorePointRoutes.DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS;
import static io.arenadata.adbm.core.camel.verifyrestorepoint.VerifyRestorePointRoutes.DIRECT_ERROR;
import static io.arenadata.adbm.core.camel.verifyrestorepoint.VerifyRestorePointRoutes.DIRECT_GET_NEAREST_TO_RESTORE_POINT_VALID_BACKUP;
import static io.arenadata.adbm.core.camel.verifyrestorepoint.VerifyRestorePointRoutes.DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS;
import static io.arenadata.adbm.core.camel.verifyrestorepoint.VerifyRestorePointRoutes.VERIFY_RESTORE_POINT_FINISH;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CreateNewBackupConfigFromLatestProcessor;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.verifyrestorepoint.processor.VerifyRestorePointFinishProcessor;
import io.arenadata.adbm.core.camel.verifyrestorepoint.processor.VerifyRestorePointProcessor;
import io.arenadata.adbm.core.model.cluster.TopologyVerification;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Component;

/**
 * Configuration of verify restore point operation
 * The verification algorithm of the restore point:
 * 1) Get the most recent valid backup up to the current restore point -> if the backup is not found, fail with an error.
 * 2) Compare the current cluster topology with the topology from this data -> if the current topology differs,
 * create a new backup config from the latest one and apply it.
 * 3) Verify the restore point on the agents.
 * 4) Finish the action and send the child response.
 */
@Component
@RequiredArgsConstructor(onConstructor_ = {@ConstructorProperties({"getNearestToRpValidBackupProcessor",
        "getLatestBackupConfigProcessor", "createNewBackupConfigFromLatestProcessor", "startApplyBackupConfigProcessor",
        "verifyRestorePointProcessor", "verifyRestorePointFinishProcessor", "defaultActionErrorProcessor"})})
public class VerifyRestorePointRouteConfiguration extends ActionRouteBuilder {

    private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
    private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
    private final CreateNewBackupConfigFromLatestProcessor createNewBackupConfigFromLatestProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final VerifyRestorePointProcessor verifyRestorePointProcessor;
    private final VerifyRestorePointFinishProcessor verifyRestorePointFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() {
        // Exceptions, including the one thrown when no backup is found, are marked handled and
        // sent to the error route.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // This is the entry route. It marks the exchange as a child action, then looks up the
        // nearest valid backup before the restore point.
        from(DIRECT_GET_NEAREST_TO_RESTORE_POINT_VALID_BACKUP)
                .routeId(DIRECT_GET_NEAREST_TO_RESTORE_POINT_VALID_BACKUP)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(getNearestToRpValidBackupProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
                        .to(createCommonRequest("direct:common_getAndCompareClusterTopologies")
                                .setActionType(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
                                .onDone(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                                .onFailed(DIRECT_ERROR)
                                .buildEndpoint())
                .otherwise()
                    .throwException(new IllegalArgumentException("Nearest to restore point valid backup doesn't exist"))
                .endChoice();

        // This route branches on the topology comparison result. If the segments differ, it builds
        // a new backup config from the latest one, starts applying it as a child action, and
        // continues to the agent check only once that action is done.
        from(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .routeId(DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS)
                .choice()
                    .when(PredicateBuilder.equals(
                            HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT,
                            TopologyVerification.SEGMENTS_ARE_DIFFERENT))
                        .process(createNewBackupConfigFromLatestProcessor)
                        .process(startApplyBackupConfigProcessor)
                        .to(createChildRequest()
                                .onDone(DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS)
                                .onFailed(DIRECT_ERROR)
                                .buildEndpoint())
                    .when(PredicateBuilder.equals(
                            HeaderAttribute.CLUSTER_TOPOLOGY_VERIFICATION_RESULT,
                            TopologyVerification.SEGMENTS_ARE_EQUAL))
                        .to(DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS)
                .otherwise()
                .to(DIRECT_ERROR)
                .endChoice();

        // The endpoint string is built once so that the sender and the consuming finish route use
        // the identical URI; building it twice could produce two different strings.
        String grpcVerifyRestorePointFinish = createGrpcRequest(VERIFY_RESTORE_POINT_FINISH).buildEndpoint();
        // Order matters: the latest backup config is loaded first, then the restore point
        // verification request is prepared, and then it is sent over the gRPC endpoint.
        from(DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS)
                .routeId(DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS)
                .process(getLatestBackupConfigProcessor)
                .process(verifyRestorePointProcessor)
                .to(grpcVerifyRestorePointFinish);

        // This route consumes from the gRPC endpoint built above and uses the endpoint string as
        // its route id. It finishes the action and sends the child response to the parent.
        from(grpcVerifyRestorePointFinish)
                .routeId(grpcVerifyRestorePointFinish)
                .process(verifyRestorePointFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The shared error processor is forwarded to only when an ACTION_ID header exists;
        // otherwise handling stops after the default error processor.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
