/*
 * Defines the Camel routes that remove a cluster from a group as a child action. The member is
 * deleted first and the original backup config is then prepared. If that leaves a new config, it
 * is applied through a child request; otherwise the route finishes directly. The apply step goes
 * to finish whether the child request is done or failed, so only exceptions raised in these routes
 * reach the error route.
 */
package io.arenadata.adbm.core.camel.clustergroup;

import io.arenadata.adbm.core.camel.clustergroup.processor.DeleteClusterFromGroupFinishProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.DeleteGroupMemberProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PrepareOriginalBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.camel.common.processor.DefaultActionErrorProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Component;

/**
 * The ConstructorProperties names must follow the five fields in declaration order, because Lombok
 * builds the constructor parameters in that order.
 */
@Slf4j
@Component
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"startApplyBackupConfigProcessor",
        "prepareOriginalBackupConfigProcessor", "deleteGroupMemberProcessor", "deleteClusterFromGroupFinishProcessor",
        "defaultActionErrorProcessor"})))
public class DeleteClusterFromGroupRouteConfiguration extends ActionRouteBuilder {
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final PrepareOriginalBackupConfigProcessor prepareOriginalBackupConfigProcessor;
    private final DeleteGroupMemberProcessor deleteGroupMemberProcessor;
    private final DeleteClusterFromGroupFinishProcessor deleteClusterFromGroupFinishProcessor;
    private final DefaultActionErrorProcessor defaultActionErrorProcessor;

    @Override
    public void configure() throws Exception {
        // Any exception in these routes is marked handled and rerouted to the error route rather
        // than thrown back to the sender.
        onException(Exception.class)
                .handled(true)
                .to(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_ERROR);

        from(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_START)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_START)
                .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
                .to(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_DELETE_MEMBER);

        from(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_DELETE_MEMBER)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_DELETE_MEMBER)
                .process(deleteGroupMemberProcessor)
                .process(prepareOriginalBackupConfigProcessor)
                .choice()
                    .when(PredicateBuilder.nonNull(RouteDataAttribute.NEW_BACKUP_CONFIG))
                        .to(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_APPLY_ORIGINAL_CONFIG)
                    .otherwise()
                        .to(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH)
                .end();

        from(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_APPLY_ORIGINAL_CONFIG)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_APPLY_ORIGINAL_CONFIG)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH)
                        .onFailed(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH)
                .buildEndpoint());

        from(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_FINISH)
                .process(deleteClusterFromGroupFinishProcessor)
                .to(createChildResponse().buildEndpoint());

        from(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_ERROR)
                .routeId(ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_ERROR)
                .process(defaultActionErrorProcessor)
                .choice()
                    .when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
                        .to("direct:common_errorProcessor")
                    .otherwise()
                .endChoice();
    }

    // Points the base class to this action's error route.
    @Override
    public String getErrorReplyTo() {
        return ClusterGroupRoutes.DIRECT_DELETE_CLUSTER_FROM_GROUP_ERROR;
    }
}
