/*
 * Runs a disaster-recovery streaming restore of a cluster as a chain of Camel direct routes. Each
 * step runs a processor that prepares work, then sends the exchange to an endpoint from
 * createChildRequest or createCommonRequest; that endpoint names the route to continue with when
 * the child action is done and the error route when it fails. The chain runs in this order: start,
 * optional backup-config apply, verify, restore entity, stop, stopped check, backup restore,
 * restore-point streaming, recovery, group config, then timeline switch or promotion, and finally
 * finish. Headers such as IS_FORCE_RESTORE and IS_CLUSTER_GROUP are read on the exchange to pick
 * branches, and every failure path ends in the error route.
 */
package io.arenadata.adbm.core.camel.dr.streaming.cluster;

import io.arenadata.adbm.common.model.action.ActionStatus;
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
import io.arenadata.adbm.core.camel.dr.common.processor.CheckGroupMemberNeedsBackupConfigProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.StreamErrorProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.StreamVerifyProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.UpdateClusterGroupStatusProcessor;
import io.arenadata.adbm.core.camel.dr.common.processor.UpdateRestoreIdStreamEntityProcessor;
import io.arenadata.adbm.core.camel.dr.copy.processor.CheckPreviousStreamFailureProcessor;
import io.arenadata.adbm.core.camel.dr.streaming.cluster.processor.StreamingFinishProcessor;
import io.arenadata.adbm.core.camel.restore.common.processor.StreamingRestorePointsProcessor;
import io.arenadata.adbm.core.camel.restore.force.processor.ActualizeRolesForciblyProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;

import java.beans.ConstructorProperties;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

import static io.arenadata.adbm.core.camel.dr.streaming.cluster.DrStreamingRoutes.*;

/**
 * Lombok builds the constructor from the final fields in declaration order, and
 * ConstructorProperties gives its parameters these names in that same order, so this list must be
 * reordered whenever fields are added, removed or moved.
 */
@Service
@RequiredArgsConstructor(onConstructor = @__(@ConstructorProperties({
        "actualizeRolesForciblyProcessor",
        "checkPreviousStreamFailureProcessor",
        "streamVerifyProcessor",
        "checkClusterNeedsNewBackupConfigProcessor",
        "createRestoreEntityProcessor",
        "updateRestoreIdStreamEntityProcessor",
        "checkClusterIsStoppedProcessor",
        "startRestoreBackupProcessor",
        "streamingRestorePointsProcessor",
        "recoverClusterProcessor",
        "checkGroupMemberNeedsBackupConfigProcessor",
        "promoteClusterInGroupProcessor",
        "switchTimelineInLatestBackupConfigProcessor",
        "startApplyBackupConfigProcessor",
        "updateClusterGroupStatusProcessor",
        "streamingFinishProcessor",
        "streamErrorProcessor"
})))
public class DrStreamingRouteConfiguration extends ActionRouteBuilder {
    private final ActualizeRolesForciblyProcessor actualizeRolesForciblyProcessor;
    private final CheckPreviousStreamFailureProcessor checkPreviousStreamFailureProcessor;
    private final StreamVerifyProcessor streamVerifyProcessor;
    private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
    private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
    private final UpdateRestoreIdStreamEntityProcessor updateRestoreIdStreamEntityProcessor;
    private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
    private final StartRestoreBackupProcessor startRestoreBackupProcessor;
    private final StreamingRestorePointsProcessor streamingRestorePointsProcessor;
    private final RecoverClusterProcessor recoverClusterProcessor;
    private final CheckGroupMemberNeedsBackupConfigProcessor checkGroupMemberNeedsBackupConfigProcessor;
    private final PromoteClusterInGroupProcessor promoteClusterInGroupProcessor;
    private final SwitchTimelineInLatestBackupConfigProcessor switchTimelineInLatestBackupConfigProcessor;
    // Shared by three steps: the initial config check, the group-member config step and the
    // timeline switch, so it must work from whatever state each of those steps leaves on the
    // exchange.
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final UpdateClusterGroupStatusProcessor updateClusterGroupStatusProcessor;
    private final StreamingFinishProcessor streamingFinishProcessor;
    private final StreamErrorProcessor streamErrorProcessor;

    @Override
    public void configure() {
        // Any exception on these routes is marked handled, so it does not reach the caller, and
        // the exchange is sent to the error route instead.
        onException(Exception.class)
                .handled(true)
                .to(DIRECT_ERROR);

        // Entry route: it marks the exchange as a child action before any step runs. Forced
        // restores actualize roles after the previous-failure check and before the backup config
        // check; other restores skip that step.
        from(DIRECT_START_STREAMING)
                .routeId(DIRECT_START_STREAMING)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(checkPreviousStreamFailureProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                .process(actualizeRolesForciblyProcessor)
                .end()
                .to(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG);

        // The result header is compared with the string "true", so any other value, including a
        // missing header, goes straight to verification. When it matches, the new config is
        // applied as a child action and verification waits until that action is done.
        from(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .routeId(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
                .process(checkClusterNeedsNewBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_STREAM_VERIFY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_STREAM_VERIFY);

        // Verification runs as a child action, and only a done result leads on to creating the
        // restore entity.
        from(DIRECT_STREAM_VERIFY)
                .routeId(DIRECT_STREAM_VERIFY)
                .process(streamVerifyProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_CREATE_RESTORE_ENTITY)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // The restore entity is created and the stream entity updated on the same exchange before
        // anything is stopped. Forced restores stop only the segments, and other restores stop the
        // whole cluster; both branches continue to the stopped check.
        from(DIRECT_CREATE_RESTORE_ENTITY)
                .routeId(DIRECT_CREATE_RESTORE_ENTITY)
                .process(createRestoreEntityProcessor)
                .process(updateRestoreIdStreamEntityProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
                .to(createCommonRequest("direct:common_stopAllSegments")
                        .setActionType(ActionType.STOP_SEGMENTS)
                        .onDone(DIRECT_CHECK_CLUSTER_STOPPED)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(createCommonRequest("direct:common_stopAdbCluster")
                        .setActionType(ActionType.STOP_ADB_CLUSTER)
                        .onDone(DIRECT_CHECK_CLUSTER_STOPPED)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // Confirms the stop took effect before the backup restore starts.
        from(DIRECT_CHECK_CLUSTER_STOPPED)
                .routeId(DIRECT_CHECK_CLUSTER_STOPPED)
                .process(checkClusterIsStoppedProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_RESTORE_BACKUP)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        from(DIRECT_START_RESTORE_BACKUP)
                .routeId(DIRECT_START_RESTORE_BACKUP)
                .process(startRestoreBackupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_START_STREAMING_RESTORE_POINTS)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // A WARNING status from restore-point streaming is routed like done, so recovery still
        // runs; only a failure goes to the error route.
        from(DIRECT_START_STREAMING_RESTORE_POINTS)
                .routeId(DIRECT_START_STREAMING_RESTORE_POINTS)
                .process(streamingRestorePointsProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_RECOVER_ADB_CLUSTER)
                        .onFailed(DIRECT_ERROR)
                        .on(ActionStatus.WARNING).to(DIRECT_RECOVER_ADB_CLUSTER)
                        .buildEndpoint());

        from(DIRECT_RECOVER_ADB_CLUSTER)
                .routeId(DIRECT_RECOVER_ADB_CLUSTER)
                .process(recoverClusterProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_APPLY_GROUP_CONFIG)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint());

        // When the processor leaves NEW_BACKUP_CONFIG set, the config is applied and the timeline
        // switch waits for that child action. When it is null, the switch follows at once.
        from(DIRECT_APPLY_GROUP_CONFIG)
                .routeId(DIRECT_APPLY_GROUP_CONFIG)
                .process(checkGroupMemberNeedsBackupConfigProcessor)
                .choice()
                .when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_BACKUP_CONFIG))
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_SWITCH_CLUSTER_TIMELINE)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_SWITCH_CLUSTER_TIMELINE)
                .end();

        // The outer choice is checked in order: cluster-group members update the group status and
        // then either promote (as a child action) or finish. endChoice closes that nested choice,
        // so the next when belongs to the outer choice again. Otherwise, when NO_BACKUP_CONFIG is
        // true the route finishes; failing that, it switches the timeline in the latest config and
        // applies it before finishing.
        from(DIRECT_SWITCH_CLUSTER_TIMELINE)
                .routeId(DIRECT_SWITCH_CLUSTER_TIMELINE)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_CLUSTER_GROUP, true))
                .process(updateClusterGroupStatusProcessor)
                .choice()
                .when(PredicateBuilder.equals(HeaderAttribute.IS_CLUSTER_GROUP_PROMOTE, true))
                .process(promoteClusterInGroupProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .otherwise()
                .to(DIRECT_FINISH)
                .endChoice()
                .when(PredicateBuilder.equals(RouteDataAttribute.NO_BACKUP_CONFIG, true))
                .to(DIRECT_FINISH)
                .otherwise()
                .process(switchTimelineInLatestBackupConfigProcessor)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(DIRECT_FINISH)
                        .onFailed(DIRECT_ERROR)
                        .buildEndpoint())
                .end();

        // Final step: it reports the child action's completion to its parent through the child
        // response endpoint.
        from(DIRECT_FINISH)
                .routeId(DIRECT_FINISH)
                .process(streamingFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Reached from onException, from every onFailed and from getErrorReplyTo. After the stream
        // error processor runs, the exchange goes to the common error processor only when an
        // ACTION_ID header is present; otherwise the route ends there.
        from(DIRECT_ERROR)
                .routeId(DIRECT_ERROR)
                .process(streamErrorProcessor)
                .choice()
                .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                .to("direct:common_errorProcessor")
                .otherwise()
                .endChoice();
    }

    // Names the same error route that the onFailed branches and the exception handler above use.
    @Override
    public String getErrorReplyTo() {
        return DIRECT_ERROR;
    }
}
