/*
 * Builds the Camel routes that make a cluster the leader of its cluster group. The start route
 * locks the source cluster, prepares an agent timeline check and sends it over gRPC. The reply
 * route marks the target member PROMOTING and moves on to applying the new leader's backup
 * configuration. If that succeeds, the old leader's configuration is applied, then promotion runs
 * and a child response is sent. If it fails, the new leader's configuration is applied again with
 * ARCHIVE_MODE off and the flow ends on the error route. Each route passes one exchange along, so
 * headers and properties set by earlier processors are read by later ones.
 */
package io.arenadata.adbm.core.camel.clustergroup;

import io.arenadata.adbm.core.camel.clustergroup.processor.ChangeGroupMemberStateProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.CheckPromotePossibleProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PrepareCurrentLeaderBackupConfigProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PrepareNewLeaderBackupConfigProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PromoteClusterInGroupErrorProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PromoteClusterInGroupFinishProcessor;
import io.arenadata.adbm.core.camel.clustergroup.processor.PromoteNewLeaderProcessor;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.LockSourceClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartExternalApplyBackupConfigProcessor;
import io.arenadata.adbm.db.model.enums.ArchiveMode;
import io.arenadata.adbm.db.model.enums.GroupState;

import java.beans.ConstructorProperties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

/**
 * A Spring component whose ten processors come in through the constructor and are shared by every
 * route built in configure.
 */
@Component
public class PromoteClusterInGroupRouteConfiguration extends ActionRouteBuilder {
    private static final Logger log = LoggerFactory.getLogger(PromoteClusterInGroupRouteConfiguration.class);
    private final LockSourceClusterProcessor lockSourceClusterProcessor;
    private final CheckPromotePossibleProcessor checkPromotePossibleProcessor;
    private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
    private final StartExternalApplyBackupConfigProcessor startExternalApplyBackupConfigProcessor;
    private final PromoteClusterInGroupFinishProcessor promoteClusterInGroupFinishProcessor;
    private final PrepareCurrentLeaderBackupConfigProcessor prepareCurrentLeaderBackupConfigProcessor;
    private final PrepareNewLeaderBackupConfigProcessor prepareNewLeaderBackupConfigProcessor;
    private final ChangeGroupMemberStateProcessor changeGroupMemberStateProcessor;
    private final PromoteNewLeaderProcessor promoteNewLeaderProcessor;
    private final PromoteClusterInGroupErrorProcessor promoteClusterInGroupErrorProcessor;

    @Override
    public void configure() throws Exception {
        // Every endpoint name comes from this prefix. getErrorReplyTo hard-codes the same error
        // endpoint, so renaming the prefix means changing both places.
        String PREFIX = "promoteNewGroupLeader";

        // Any exception thrown in these routes is marked handled, so it does not travel back to
        // the caller. The exchange is sent to the error route instead.
        onException(Exception.class).handled(true).to("direct:" + PREFIX + "_error");

        // The start route sends to this endpoint string and the reply route consumes from it, so
        // both must use the identical value. It is built once and reused for both.
        String grpcCheckPromotePossible = createGrpcRequest(PREFIX + "_changeMemberState").buildEndpoint();

        // AS_CHILD_ACTION is set before any processor runs, so every processor below sees it.
        // CheckPromotePossibleProcessor fills the gRPC method, body and strategy headers that the
        // endpoint then sends.
        from("direct:" + PREFIX + "_start").routeId("direct:" + PREFIX + "_start")
            .setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
            .process(lockSourceClusterProcessor)
            .process(checkPromotePossibleProcessor)
            .to(grpcCheckPromotePossible);

        // После ответа от агента
        from(grpcCheckPromotePossible).routeId(grpcCheckPromotePossible)
            .setHeader(HeaderAttribute.CLUSTER_GROUP_STATE.getName(), () -> GroupState.PROMOTING)
            .process(changeGroupMemberStateProcessor)
            .to("direct:" + PREFIX + "_promoteNewGroupLeaderApplyBackupConfiguration");

        // Applies the new leader's backup configuration as a child request, and the result picks
        // the next route. Done moves on to the old leader's configuration; failed goes to the
        // restore route.
        from("direct:" + PREFIX + "_promoteNewGroupLeaderApplyBackupConfiguration")
                .routeId("direct:" + PREFIX + "_promoteNewGroupLeaderApplyBackupConfiguration")
                .process(prepareNewLeaderBackupConfigProcessor)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone("direct:" + PREFIX + "_demoteOldGroupLeaderApplyBackupConfiguration")
                        .onFailed("direct:" + PREFIX + "_promoteNewGroupLeaderRestoreBackupConfiguration")
                        .buildEndpoint()
                );

        // Done and failed both lead to the promote route, so a failure while applying the old
        // leader's configuration does not stop the new leader from being promoted.
        from("direct:" + PREFIX + "_demoteOldGroupLeaderApplyBackupConfiguration")
                .routeId("direct:" + PREFIX + "_demoteOldGroupLeaderApplyBackupConfiguration")
                .process(prepareCurrentLeaderBackupConfigProcessor)
                .process(startExternalApplyBackupConfigProcessor)
                .to(createChildExternalRequest()
                        .onDone("direct:" + PREFIX + "_promoteLeader")
                        .onFailed("direct:" + PREFIX + "_promoteLeader")
                        .buildEndpoint()
                );

        // Forward path end: promoteNewLeaderProcessor runs, then the finish route records
        // completion and replies through the child response endpoint.
        from("direct:" + PREFIX + "_promoteLeader").routeId("direct:" + PREFIX + "_promoteLeader")
            .process(promoteNewLeaderProcessor)
            .to("direct:" + PREFIX + "_finish");


        from("direct:" + PREFIX + "_finish").routeId("direct:" + PREFIX + "_finish")
            .process(promoteClusterInGroupFinishProcessor)
            .to(createChildResponse().buildEndpoint());

        // Rollback path: ARCHIVE_MODE is forced to off, then the new leader's configuration is
        // prepared and applied again with the same two processors as the forward path. Whatever
        // the child request reports, the flow ends on the error route, so this path never reaches
        // promotion.
        from("direct:" + PREFIX + "_promoteNewGroupLeaderRestoreBackupConfiguration")
                .routeId("direct:" + PREFIX + "_promoteNewGroupLeaderRestoreBackupConfiguration")
                .setHeader(HeaderAttribute.ARCHIVE_MODE.getName(), () -> ArchiveMode.off)
                .process(prepareNewLeaderBackupConfigProcessor)
                .process(startApplyBackupConfigProcessor)
                .to(createChildRequest()
                        .onDone("direct:" + PREFIX + "_error")
                        .onFailed("direct:" + PREFIX + "_error")
                        .buildEndpoint()
                );

        // The error processor always runs. Only exchanges that carry an ACTION_ID header are
        // passed on to the common error route; all others stop here with no further step.
        from("direct:" + PREFIX + "_error").routeId("direct:" + PREFIX + "_error")
            .process(promoteClusterInGroupErrorProcessor)
            .choice().when(
                header(HeaderAttribute.ACTION_ID.getName()).isNotNull()
            ).to("direct:common_errorProcessor")
                .otherwise()
            .endChoice();
    }

    @Override
    public String getErrorReplyTo() {
        // This literal must match the error route that configure builds from PREFIX.
        return "direct:promoteNewGroupLeader_error";
    }

    /**
     * Names the constructor parameters in declaration order, so each one can be matched to its
     * property by name.
     */
    @ConstructorProperties({"lockSourceClusterProcessor", "checkPromotePossibleProcessor",
            "startApplyBackupConfigProcessor", "startExternalApplyBackupConfigProcessor",
            "promoteClusterInGroupFinishProcessor", "prepareCurrentLeaderBackupConfigProcessor",
            "prepareNewLeaderBackupConfigProcessor", "changeGroupMemberStateProcessor", "promoteNewLeaderProcessor",
            "promoteClusterInGroupErrorProcessor"})
    public PromoteClusterInGroupRouteConfiguration(final LockSourceClusterProcessor lockSourceClusterProcessor,
                                                   final CheckPromotePossibleProcessor checkPromotePossibleProcessor,
                                                   final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor,
                                                   final StartExternalApplyBackupConfigProcessor startExternalApplyBackupConfigProcessor,
                                                   final PromoteClusterInGroupFinishProcessor promoteClusterInGroupFinishProcessor,
                                                   final PrepareCurrentLeaderBackupConfigProcessor prepareCurrentLeaderBackupConfigProcessor,
                                                   final PrepareNewLeaderBackupConfigProcessor prepareNewLeaderBackupConfigProcessor,
                                                   final ChangeGroupMemberStateProcessor changeGroupMemberStateProcessor,
                                                   final PromoteNewLeaderProcessor promoteNewLeaderProcessor,
                                                   final PromoteClusterInGroupErrorProcessor promoteClusterInGroupErrorProcessor) {
        this.lockSourceClusterProcessor = lockSourceClusterProcessor;
        this.checkPromotePossibleProcessor = checkPromotePossibleProcessor;
        this.startApplyBackupConfigProcessor = startApplyBackupConfigProcessor;
        this.startExternalApplyBackupConfigProcessor = startExternalApplyBackupConfigProcessor;
        this.promoteClusterInGroupFinishProcessor = promoteClusterInGroupFinishProcessor;
        this.prepareCurrentLeaderBackupConfigProcessor = prepareCurrentLeaderBackupConfigProcessor;
        this.prepareNewLeaderBackupConfigProcessor = prepareNewLeaderBackupConfigProcessor;
        this.changeGroupMemberStateProcessor = changeGroupMemberStateProcessor;
        this.promoteNewLeaderProcessor = promoteNewLeaderProcessor;
        this.promoteClusterInGroupErrorProcessor = promoteClusterInGroupErrorProcessor;
    }
}
