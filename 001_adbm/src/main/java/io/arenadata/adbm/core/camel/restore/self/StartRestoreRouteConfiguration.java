/*
 * Runs a self-restore request through a chain of Camel routes on one exchange. Each step either
 * forwards straight to the next route or sends a child request whose onDone target is the next
 * route and whose onFailed target is DIRECT_ERROR. A normal request follows a fixed sequence:
 * apply a new backup config if one is needed, pick the nearest valid backup and create the restore
 * entity, verify the topologies and the backups, stop the cluster, restore, recover, switch the
 * timeline, and finish. Retry and force requests skip ahead to the timeline switch. Processors
 * share state through exchange headers, which the choice branches read.
 */
package io.arenadata.adbm.core.camel.restore.self;

import static io.arenadata.adbm.core.camel.restore.self.StartRestoreRoutes.*;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.ActionRouteBuilder;
import io.arenadata.adbm.core.camel.common.model.PredicateBuilder;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterIsStoppedProcessor;
import io.arenadata.adbm.core.camel.common.processor.CheckClusterNeedsNewBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.CreateAllBackupsVerificationRequestProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToBackupBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.GetNearestToRpValidBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.RecoverClusterProcessor;
import io.arenadata.adbm.core.camel.common.processor.ResultEnum;
import io.arenadata.adbm.core.camel.common.processor.StartApplyBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.StartRestoreBackupProcessor;
import io.arenadata.adbm.core.camel.common.processor.SwitchTimelineInLatestBackupConfigProcessor;
import io.arenadata.adbm.core.camel.common.processor.UpdateClusterGroupLatestRestorePointProcessor;
import io.arenadata.adbm.core.camel.restore.force.processor.ForceRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.retry.processor.RetryRestoreProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckBackupStatusAfterVerificationProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CheckRestoredDatabasesProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.CreateRestoreEntityProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.PrepareTopologyMappingProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreErrorProcessor;
import io.arenadata.adbm.core.camel.restore.self.processor.StartRestoreFinishProcessor;
import io.arenadata.adbm.core.camel.verifycleanupbackups.processor.StartVerificationBackupsProcessor;

import java.beans.ConstructorProperties;

import lombok.AllArgsConstructor;
import org.springframework.context.annotation.Configuration;

/**
 * The twenty names match the twenty fields in declaration order, which is the order of the
 * Lombok-generated constructor parameters. Adding, removing or reordering a field needs the same
 * change in this list.
 */
@Configuration
@AllArgsConstructor(onConstructor = @__(@ConstructorProperties({"checkClusterNeedsNewBackupConfigProcessor",
        "startVerificationBackupsProcessor", "createRestoreEntityProcessor", "getNearestToRpValidBackupProcessor",
        "getLatestBackupConfigProcessor", "switchTimelineInLatestBackupConfigProcessor",
        "getNearestToBackupBackupConfigProcessor", "startApplyBackupConfigProcessor", "startRestoreBackupProcessor",
        "startRestoreFinishProcessor", "startRestoreErrorProcessor", "retryRestoreProcessor",
        "forceRestoreProcessor", "checkRestoredDatabasesProcessor", "checkClusterIsStoppedProcessor",
        "recoverClusterProcessor", "prepareSelfTopologyMappingProcessor",
        "createAllBackupsVerificationRequestProcessor", "checkBackupStatusAfterVerificationProcessor",
        "updateClusterGroupLatestRestorePointProcessor"})))
public class StartRestoreRouteConfiguration extends ActionRouteBuilder {
	private final CheckClusterNeedsNewBackupConfigProcessor checkClusterNeedsNewBackupConfigProcessor;
	private final StartVerificationBackupsProcessor startVerificationBackupsProcessor;
	private final CreateRestoreEntityProcessor createRestoreEntityProcessor;
	private final GetNearestToRpValidBackupProcessor getNearestToRpValidBackupProcessor;
	private final GetLatestBackupConfigProcessor getLatestBackupConfigProcessor;
	private final SwitchTimelineInLatestBackupConfigProcessor switchTimelineInLatestBackupConfigProcessor;
	private final GetNearestToBackupBackupConfigProcessor getNearestToBackupBackupConfigProcessor;
	// This processor is used in two places: the new-backup-config branch and the non-group branch
	// of the timeline switch.
	private final StartApplyBackupConfigProcessor startApplyBackupConfigProcessor;
	private final StartRestoreBackupProcessor startRestoreBackupProcessor;
	private final StartRestoreFinishProcessor startRestoreFinishProcessor;
	private final StartRestoreErrorProcessor startRestoreErrorProcessor;
	private final RetryRestoreProcessor retryRestoreProcessor;
	private final ForceRestoreProcessor forceRestoreProcessor;
	private final CheckRestoredDatabasesProcessor checkRestoredDatabasesProcessor;
	private final CheckClusterIsStoppedProcessor checkClusterIsStoppedProcessor;
	private final RecoverClusterProcessor recoverClusterProcessor;
	private final PrepareTopologyMappingProcessor prepareSelfTopologyMappingProcessor;
	private final CreateAllBackupsVerificationRequestProcessor createAllBackupsVerificationRequestProcessor;
	private final CheckBackupStatusAfterVerificationProcessor checkBackupStatusAfterVerificationProcessor;
	private final UpdateClusterGroupLatestRestorePointProcessor updateClusterGroupLatestRestorePointProcessor;

	@Override
	public void configure() throws Exception {
		// Because the exception is marked handled, it stops here and does not propagate to the
		// caller. This also catches the IllegalArgumentException thrown when no valid backup is
		// found, so every failure ends in DIRECT_ERROR.
		onException(Exception.class)
				.handled(true)
				.to(DIRECT_ERROR);

		// AS_CHILD_ACTION is set to true before branching, so every request carries it whichever
		// branch runs. The retry and force branches go to the timeline switch once their child
		// request is done, skipping verification, cluster stop, restore and recovery.
		from(DIRECT_PROCESS_RESTORE_REQUEST)
				.routeId(DIRECT_PROCESS_RESTORE_REQUEST)
				.setHeader(HeaderAttribute.AS_CHILD_ACTION.getName(), () -> true)
				.choice()
					.when(PredicateBuilder.equals(HeaderAttribute.IS_NEED_RETRY_LAST_RESTORE, true))
						.process(retryRestoreProcessor)
						.to(createChildRequest().onDone(DIRECT_SWITCH_CLUSTER_TIMELINE).onFailed(DIRECT_ERROR).buildEndpoint())
					.when(PredicateBuilder.equals(HeaderAttribute.IS_FORCE_RESTORE, true))
						.process(forceRestoreProcessor)
						.to(createChildRequest().onDone(DIRECT_SWITCH_CLUSTER_TIMELINE).onFailed(DIRECT_ERROR).buildEndpoint())
					.otherwise()
						.to(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
				.endChoice();

		// The result header is compared with the string "true". Both branches reach
		// DIRECT_CREATE_RESTORE_ENTITY; the config-applying branch gets there only after its child
		// request completes.
		from(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
				.routeId(DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG)
				.process(checkClusterNeedsNewBackupConfigProcessor)
				.choice()
					.when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, String.valueOf(true)))
						.process(startApplyBackupConfigProcessor)
						.to(createChildRequest().onDone(DIRECT_CREATE_RESTORE_ENTITY).onFailed(DIRECT_ERROR).buildEndpoint())
					.otherwise()
						.to(DIRECT_CREATE_RESTORE_ENTITY);

		// Here the result header is compared with SUCCESS. Any other value, including a missing
		// header, throws, which sends the exchange to DIRECT_ERROR. The restored-databases check
		// runs before the restore entity is created. Topology verification then goes through a
		// shared common route tagged VERIFY_CLUSTER_TOPOLOGIES.
		from(DIRECT_CREATE_RESTORE_ENTITY)
				.routeId(DIRECT_CREATE_RESTORE_ENTITY)
				.process(getNearestToRpValidBackupProcessor)
				.choice()
					.when(PredicateBuilder.equals(HeaderAttribute.ROUTE_OPERATION_RESULT, ResultEnum.SUCCESS.name()))
						.process(checkRestoredDatabasesProcessor)
						.process(createRestoreEntityProcessor)
						.to(createCommonRequest("direct:common_getAndCompareClusterTopologies")
								.setActionType(ActionType.VERIFY_CLUSTER_TOPOLOGIES)
								.onDone(DIRECT_START_VERIFICATION_BACKUPS)
								.onFailed(DIRECT_ERROR)
								.buildEndpoint())
					.otherwise()
						.throwException(new IllegalArgumentException("Nearest to restore point valid backup doesn't exist"))
				.endChoice();

		// The verification request is built first, then the verification is started as a child
		// request. The backup status is checked only after that child is done.
		from(DIRECT_START_VERIFICATION_BACKUPS)
				.routeId(DIRECT_START_VERIFICATION_BACKUPS)
				.process(createAllBackupsVerificationRequestProcessor)
				.process(startVerificationBackupsProcessor)
				.to(createChildRequest().onDone(DIRECT_CHECK_BACKUP_STATUS).onFailed(DIRECT_ERROR).buildEndpoint());

		// There is no child request here. After the status check, the exchange goes straight on to
		// stopping the cluster.
		from(DIRECT_CHECK_BACKUP_STATUS)
				.routeId(DIRECT_CHECK_BACKUP_STATUS)
				.process(checkBackupStatusAfterVerificationProcessor)
				.to(DIRECT_STOP_ADB_CLUSTER);

		// Stopping the cluster is delegated to a shared common route with action type
		// STOP_ADB_CLUSTER. Its completion leads to the stopped-cluster check.
		from(DIRECT_STOP_ADB_CLUSTER)
				.routeId(DIRECT_STOP_ADB_CLUSTER)
				.to(createCommonRequest("direct:common_stopAdbCluster")
						.setActionType(ActionType.STOP_ADB_CLUSTER)
						.onDone(DIRECT_CHECK_CLUSTER_STOPPED)
						.onFailed(DIRECT_ERROR)
						.buildEndpoint());

		// The restore starts only after this child request reports the cluster as stopped.
		from(DIRECT_CHECK_CLUSTER_STOPPED)
				.routeId(DIRECT_CHECK_CLUSTER_STOPPED)
				.process(checkClusterIsStoppedProcessor)
				.to(createChildRequest().onDone(DIRECT_START_RESTORE_BACKUP).onFailed(DIRECT_ERROR).buildEndpoint());

		// The four processors run in this order on the same exchange before the restore child
		// request is sent. Its completion leads to cluster recovery.
		from(DIRECT_START_RESTORE_BACKUP)
				.routeId(DIRECT_START_RESTORE_BACKUP)
				.process(getLatestBackupConfigProcessor)
				.process(prepareSelfTopologyMappingProcessor)
				.process(getNearestToBackupBackupConfigProcessor)
				.process(startRestoreBackupProcessor)
				.to(createChildRequest().onDone(DIRECT_RECOVER_ADB_CLUSTER).onFailed(DIRECT_ERROR).buildEndpoint());

		from(DIRECT_RECOVER_ADB_CLUSTER)
				.routeId(DIRECT_RECOVER_ADB_CLUSTER)
				.process(recoverClusterProcessor)
				.to(createChildRequest().onDone(DIRECT_SWITCH_CLUSTER_TIMELINE).onFailed(DIRECT_ERROR).buildEndpoint());

		// A cluster group only updates the group's latest restore point and finishes at once, with
		// no child request. A single cluster switches the timeline in its latest backup config,
		// then applies that config and finishes after the child is done.
		from(DIRECT_SWITCH_CLUSTER_TIMELINE)
				.routeId(DIRECT_SWITCH_CLUSTER_TIMELINE)
				.choice()
					.when(PredicateBuilder.equals(HeaderAttribute.IS_CLUSTER_GROUP, true))
						.process(updateClusterGroupLatestRestorePointProcessor)
						.to(DIRECT_FINISH)
					.otherwise()
						.process(switchTimelineInLatestBackupConfigProcessor)
						.process(startApplyBackupConfigProcessor)
						.to(createChildRequest().onDone(DIRECT_FINISH).onFailed(DIRECT_ERROR).buildEndpoint())
				.end();

		// Finishing sends the child response that closes this action.
		from(DIRECT_FINISH)
				.routeId(DIRECT_FINISH)
				.process(startRestoreFinishProcessor)
				.to(createChildResponse().buildEndpoint());

		// The common error processor runs only when an ACTION_ID header is present. Without it,
		// the exchange ends here once StartRestoreErrorProcessor has run.
		from(DIRECT_ERROR)
				.routeId(DIRECT_ERROR)
				.process(startRestoreErrorProcessor)
				.choice()
					.when(header(HeaderAttribute.ACTION_ID.getName()).isNotNull())
						.to("direct:common_errorProcessor")
					.otherwise()
				.endChoice();
	}

	// Reports DIRECT_ERROR as the error reply endpoint, the same route that onException and every
	// onFailed target in configure use.
	@Override
	public String getErrorReplyTo() {
		return DIRECT_ERROR;
	}

}
