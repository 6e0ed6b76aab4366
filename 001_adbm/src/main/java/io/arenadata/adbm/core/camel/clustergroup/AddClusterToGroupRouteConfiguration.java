/*
 * Defines the Camel routes that add a cluster to a group as a child action. The start route runs
 * the add-and-check processor and branches on its result header. On a positive result it loads the
 * group leader's backup config, starts applying it as a child request and, once that is done,
 * changes the member's state before finishing. Otherwise it goes straight to finish, which builds
 * the child response. Any exception in these routes is handled and sent to the error route.
 */
package io.arenadata.adbm.core.camel.clustergroup;

import io.arenadata.adbm.core.camel.clustergroup.processor.AddClusterToGroupAndCheckProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.AddClusterToGroupFinishProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.ChangeGroupMemberStateProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.GetGroupLeaderBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * Lombok builds one constructor whose parameters follow the six fields in declaration order, and
 * the ConstructorProperties names are matched by position, so reordering or adding a field means
 * updating this list too.
 */
@Slf4j
@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"addClusterToGroupAndCheckProcessor", "startApplyBackupConfigProcessor",
        "addClusterToGroupFinishProcessor", "getGroupLeaderBackupConfigProcessor",
        "changeGroupMemberStateProcessor", "defaultActionErrorProcessor"})))
public class AddClusterToGroupRouteConfiguration extends ActionRouteBuilder {
    private final AddClusterToGroupAndCheckProcessor addClusterToGroupAndCheckProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final AddClusterToGroupFinishProcessor addClusterToGroupFinishProcessor;
    private final GetGroupLeaderBackupConfigProcessor getGroupLeaderBackupConfigProcessor;
    private final ChangeGroupMemberStateProcessor changeGroupMemberStateProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() throws Exception {
        // Marks any exception thrown in this builder's routes as handled, so it is not thrown back
        // to the sender, and moves the exchange to the error route.
        onException(Exception.class)
                .handled(true)
                .to(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_ERROR);

        from(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_START)
                .routeId(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_START)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .process(addClusterToGroupAndCheckProcessor)
                .choice()
                    .when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, "true"))
                        .to(ClusterGroupRoutes.DIRECT_APPLY_BACKUP_CONFIGURATION)
                    .otherwise()
                        .to(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_FINISH)
                .end();

        from(ClusterGroupRoutes.DIRECT_APPLY_BACKUP_CONFIGURATION)
                .routeId(ClusterGroupRoutes.DIRECT_APPLY_BACKUP_CONFIGURATION)
                        .process(getGroupLeaderBackupConfigProcessor)
                        .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(ClusterGroupRoutes.DIRECT_CHANGE_MEMBER_STATE)
                        .onFailed(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_ERROR)
                        .buildEndpoint());

        from(ClusterGroupRoutes.DIRECT_CHANGE_MEMBER_STATE)
                .routeId(ClusterGroupRoutes.DIRECT_CHANGE_MEMBER_STATE)
                .process(changeGroupMemberStateProcessor)
                .to(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_FINISH);

        // Shared end for both the backup path and the skipped path; it builds the child response.
        from(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_FINISH)
                .routeId(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_FINISH)
                .process(addClusterToGroupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_ERROR)
                .routeId(ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    // Reports this action's error route through the base-class hook.
    @Override
    public String getErrorReplyTo() {
        return ClusterGroupRoutes.DIRECT_ADD_CLUSTER_TO_GROUP_ERROR;
    }
}
