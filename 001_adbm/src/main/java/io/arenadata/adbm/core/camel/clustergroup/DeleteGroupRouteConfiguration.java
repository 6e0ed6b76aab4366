/*
 * Defines the Camel routes that delete a cluster group as a child action. The source cluster is
 * locked first, then draft original backup configs are created and the group is deleted. If a new
 * backup config results, it is applied through a child request; after that, the current leader's
 * original config is prepared and, if present, applied through an external child request. Both
 * apply steps continue the same way on done and on failed, so every path that raises no exception
 * reaches finish, which builds the child response. Exceptions go to an error route that has its
 * own group-specific processor.
 */
package io.arenadata.adbm.core.camel.clustergroup;

import io.arenadata.adbm.core.camel.clustergroup.processor.CreateDraftOriginalBackupConfigsProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.DeleteGroupErrorProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.DeleteGroupFinishProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.DeleteGroupProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PrepareOriginalBackupConfigForCurrentLeaderProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.LockSourceClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartExternalApplyBackupConfigProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Constructor parameters follow field declaration order. The fifth name,
 * prepareOriginalBackupConfigProcessor, matches the field that holds the current-leader variant,
 * so renaming that field means changing this list too.
 */
@Slf4j
@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"lockSourceClusterProcessor",
        "createDraftOriginalBackupConfigsProcessor", "deleteGroupProcessor", "startApplyBackupConfigProcessor",
        "prepareOriginalBackupConfigProcessor", "startExternalApplyBackupConfigProcessor", "deleteGroupFinishProcessor",
        "deleteGroupErrorProcessor"})))
public class DeleteGroupRouteConfiguration extends ActionRouteBuilder {
    private final LockSourceClusterProcessor lockSourceClusterProcessor;
    private final CreateDraftOriginalBackupConfigsProcessor createDraftOriginalBackupConfigsProcessor;
    private final DeleteGroupProcessor deleteGroupProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final PrepareOriginalBackupConfigForCurrentLeaderProcessor prepareOriginalBackupConfigProcessor;
    private final StartExternalApplyBackupConfigProcessor startExternalApplyBackupConfigProcessor;
    private final DeleteGroupFinishProcessor deleteGroupFinishProcessor;
    private final DeleteGroupErrorProcessor deleteGroupErrorProcessor;

    @Override
    public void configure() throws Exception {
        // Exceptions from any of these routes are marked handled and redirected to the error route
        // instead of reaching the sender.
        onException(Exception.class)
                .handled(true)
                .to(ClusterGroupRoutes.DIRECT_DELETE_GROUP_ERROR);

        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_START)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_START)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(lockSourceClusterProcessor)
                .to(ClusterGroupRoutes.DIRECT_DELETE_GROUP_DELETE_GROUP);

        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_DELETE_GROUP)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_DELETE_GROUP)
                .process(createDraftOriginalBackupConfigsProcessor)
                .process(deleteGroupProcessor)
                .choice()
                    .when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_BACKUP_CONFIG))
                        .to(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_ORIGINAL_CONFIG)
                    .otherwise()
                        .to(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                .end();

        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_ORIGINAL_CONFIG)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_ORIGINAL_CONFIG)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_CURRENT_LEADER_CONFIG)
                        .onFailed(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_CURRENT_LEADER_CONFIG)
                .buildEndpoint());

        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_CURRENT_LEADER_CONFIG)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_APPLY_CURRENT_LEADER_CONFIG)
                .process(prepareOriginalBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_BACKUP_CONFIG))
                        .process(startExternalApplyBackupConfigProcessor)
                        .to(createChildExternalRequest()
                                .onDone(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                                .onFailed(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                                .buildEndpoint())
                    .otherwise()
                        .to(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                .end();

        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_FINISH)
                .process(deleteGroupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        // Uses the group-specific error processor in place of the default one, then forwards to
        // the common error processor only when an action id header is present.
        from(ClusterGroupRoutes.DIRECT_DELETE_GROUP_ERROR)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_GROUP_ERROR)
                .process(deleteGroupErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    // Gives the base class this action's error route.
    @Override
    public String getErrorReplyTo() {
        return ClusterGroupRoutes.DIRECT_DELETE_GROUP_ERROR;
    }
}
