/*
 * Wires the Camel routes of a DR copy, one direct endpoint per step, for each step either calling
 * the next endpoint directly or sending a child or common request whose done callback names the
 * next step and whose failed callback names the error route. The order is start copy, an optional
 * backup config apply, stream verify, restore entity creation, stopping the cluster or only its
 * segments, the stopped check, backup restore, and cluster recovery. After those come an optional
 * group config apply, then either group bookkeeping or a timeline switch, and finally finish.
 * Branches read exchange headers and route data such as IS_FORCE_RESTORE, IS_CLUSTER_GROUP and
 * NEW_BACKUP_CONFIG. Any exception is handled and sent to the error route.
 */
package io.arenadata.adbm.core.camel.dr.copy;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.clustergroup.processor.PromoteClusterInGroupProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterIsStoppedProcessor;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.RecoverClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.SwitchTimelineInLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterGroupLatestRestorePointProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.CheckGroupMemberNeedsBackupConfigProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.StreamErrorProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.StreamVerifyProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.UpdateClusterGroupStatusProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.UpdateRestoreIdStreamEntityProcessor;
import io.arenadata.adbm.core.camel.dr.copy.processor.CheckPreviousStreamFailureProcessor;
import io.arenadata.adbm.core.camel.dr.copy.processor.StreamCopyFinishProcessor;
import io.arenadata.adbm.core.camel.restore.force.processor.ActualizeRolesForciblyProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

/**
 * Lombok generates a constructor over every final field, so Spring injects each processor bean
 * through it.
 */
@RequiredArgsConstructor
@Service
public class DrCopyRouteConfiguration extends ActionRouteBuilder {
    /**
     * Each field is a processor bean used as a step below; startApplyBackupConfigProcessor is
     * reused in three routes.
     */
    private final ActualizeRolesForciblyProcessor actualizeRolesForciblyProcessor;
    private final CheckPreviousStreamFailureProcessor checkPreviousStreamFailureProcessor;
    private final StreamVerifyProcessor streamVerifyProcessor;
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final UpdateRestoreIdStreamEntityProcessor updateRestoreIdStreamEntityProcessor;
    private final SwitchTimelineInLatestBackupConfigProcessor switchTimelineInLatestBackupConfigProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final StartRestoreBackupProcessor startRestoreBackupProcessor;
    private final CheckGroupMemberNeedsBackupConfigProcessor checkGroupMemberNeedsBackupConfigProcessor;
    private final UpdateClusterGroupLatestRestorePointProcessor updateClusterGroupLatestRestorePointProcessor;
    private final UpdateClusterGroupStatusProcessor updateClusterGroupStatusProcessor;
    private final PromoteClusterInGroupProcessor promoteClusterInGroupProcessor;
    private final StreamCopyFinishProcessor streamCopyFinishProcessor;
    private final StreamErrorProcessor streamErrorProcessor;
    private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
    private final RecoverClusterProcessor recoverClusterProcessor;


    @Override
    public void configure() {
        // handled(true) stops the exception from propagating to the route's caller; the exchange
        // is sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DrCopyRoutes.DIRECT_ERROR);

        // AS_CHILD_ACTION is set to true at the entry point, before any processor of this copy
        // runs.
        from(DrCopyRoutes.DIRECT_START_COPY).routeId(DrCopyRoutes.DIRECT_START_COPY)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkPreviousStreamFailureProcessor)
                .choice().when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                    .process(actualizeRolesForciblyProcessor)
                .end()
                .to(DrCopyRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG);

        // The check processor reports through ROUTE_OPERATION_RESULT, which is compared with the
        // string "true", not a boolean. On a match, a config apply is started as a child request
        // that resumes at stream verify when done; otherwise stream verify is called directly.
        from(DrCopyRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(DrCopyRoutes.DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice().when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                            .onDone(DrCopyRoutes.DIRECT_STREAM_VERIFY)
                            .onFailed(DrCopyRoutes.DIRECT_ERROR)
                            .buildEndpoint())
                .otherwise()
                    .to(DrCopyRoutes.DIRECT_STREAM_VERIFY);

        // Restore entity creation starts only when the stream verify child request reports done.
        from(DrCopyRoutes.DIRECT_STREAM_VERIFY).routeId(DrCopyRoutes.DIRECT_STREAM_VERIFY)
                .process(streamVerifyProcessor)
                .to(createChildRequest()
                        .onDone(DrCopyRoutes.DIRECT_CREATE_RESTORE_ENTITY)
                        .onFailed(DrCopyRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // A restore entity is created and its restore id written to the stream before stopping. A
        // force restore then stops only the segments, and a normal copy stops the whole cluster,
        // both through shared common routes, and both go on to the stopped check.
        from(DrCopyRoutes.DIRECT_CREATE_RESTORE_ENTITY).routeId(DrCopyRoutes.DIRECT_CREATE_RESTORE_ENTITY)
                .process(createRestoreEntityProcessor)
                .process(updateRestoreIdStreamEntityProcessor)
                .choice().when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                    .to(createCommonRequest("direct:common_stopAllSegments")
                            .setActionType(ActionType.STOP_SEGMENTS)
                            .onDone(DrCopyRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                            .onFailed(DrCopyRoutes.DIRECT_ERROR)
                            .buildEndpoint())
                .otherwise()
                    .to(createCommonRequest("direct:common_stopAdbCluster")
                            .setActionType(ActionType.STOP_ADB_CLUSTER)
                            .onDone(DrCopyRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                            .onFailed(DrCopyRoutes.DIRECT_ERROR)
                            .buildEndpoint());

        // Backup restore starts only once the stopped check child request is done.
        from(DrCopyRoutes.DIRECT_CHECK_CLUSTER_STOPPED).routeId(DrCopyRoutes.DIRECT_CHECK_CLUSTER_STOPPED)
                .process(checkClusterIsStoppedProcessor)
                .to(createChildRequest()
                        .onDone(DrCopyRoutes.DIRECT_START_RESTORE_BACKUP)
                        .onFailed(DrCopyRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // Cluster recovery follows a completed backup restore.
        from(DrCopyRoutes.DIRECT_START_RESTORE_BACKUP).routeId(DrCopyRoutes.DIRECT_START_RESTORE_BACKUP)
                .process(startRestoreBackupProcessor)
                .to(createChildRequest()
                        .onDone(DrCopyRoutes.DIRECT_RECOVER_ADB_CLUSTER)
                        .onFailed(DrCopyRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // After recovery the flow moves to the group config step.
        from(DrCopyRoutes.DIRECT_RECOVER_ADB_CLUSTER).routeId(DrCopyRoutes.DIRECT_RECOVER_ADB_CLUSTER)
                .process(recoverClusterProcessor)
                .to(createChildRequest()
                        .onDone(DrCopyRoutes.DIRECT_APPLY_GROUP_CONFIG)
                        .onFailed(DrCopyRoutes.DIRECT_ERROR)
                        .buildEndpoint());

        // A config is applied only when checkGroupMemberNeedsBackupConfigProcessor leaves
        // NEW_BACKUP_CONFIG non-null; either way the flow reaches the timeline switch.
        from(DrCopyRoutes.DIRECT_APPLY_GROUP_CONFIG).routeId(DrCopyRoutes.DIRECT_APPLY_GROUP_CONFIG)
                .process(checkGroupMemberNeedsBackupConfigProcessor)
                .choice().when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_BACKUP_CONFIG))
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                            .onDone(DrCopyRoutes.DIRECT_SWITCH_CLUSTER_TIMELINE)
                            .onFailed(DrCopyRoutes.DIRECT_ERROR)
                            .buildEndpoint())
                .otherwise()
                    .to(DrCopyRoutes.DIRECT_SWITCH_CLUSTER_TIMELINE)
                .end();

        // Branches are tested in order: a group member takes the first branch even when
        // NO_BACKUP_CONFIG is true. Otherwise NO_BACKUP_CONFIG true skips straight to finish, and
        // only the last branch switches the timeline and applies the config. endChoice closes the
        // inner promote choice so that the following when belongs to the outer choice.
        from(DrCopyRoutes.DIRECT_SWITCH_CLUSTER_TIMELINE).routeId(DrCopyRoutes.DIRECT_SWITCH_CLUSTER_TIMELINE)
                .choice().when(PredicateBuilder.equals(HeaderAttribute.IS_CLUSTER_GROUP, true))
                    .process(updateClusterGroupLatestRestorePointProcessor)
                    .process(updateClusterGroupStatusProcessor)
                    .choice().when(PredicateBuilder.equals(HeaderAttribute.IS_CLUSTER_GROUP_PROMOTE, true))
                        .process(promoteClusterInGroupProcessor)
                        .to(createChildRequest()
                                .onDone(DrCopyRoutes.DIRECT_FINISH)
                                .onFailed(DrCopyRoutes.DIRECT_ERROR)
                                .buildEndpoint())
                    .otherwise()
                        .to(DrCopyRoutes.DIRECT_FINISH)
                    .endChoice()
                .when(PredicateBuilder.equals(RouteDataAttribute.NO_BACKUP_CONFIG, true))
                    .to(DrCopyRoutes.DIRECT_FINISH)
                .otherwise()
                    .process(switchTimelineInLatestBackupConfigProcessor)
                    .process(startApplyBackupConfigProcessor)
                    .to(createChildRequest()
                            .onDone(DrCopyRoutes.DIRECT_FINISH)
                            .onFailed(DrCopyRoutes.DIRECT_ERROR)
                            .buildEndpoint())
                .end();

        // The route ends with a child response endpoint instead of another step.
        from(DrCopyRoutes.DIRECT_FINISH).routeId(DrCopyRoutes.DIRECT_FINISH)
                .process(streamCopyFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // The common error processor is called only when an ACTION_ID header exists; without one,
        // the route ends after streamErrorProcessor.
        from(DrCopyRoutes.DIRECT_ERROR).routeId(DrCopyRoutes.DIRECT_ERROR)
                .process(streamErrorProcessor)
                .choice().when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                    .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    /**
     * Returns the same endpoint that onException and every onFailed callback above use.
     */
    @Override
    public String getErrorReplyTo() {
        return DrCopyRoutes.DIRECT_ERROR;
    }
}
