/*
 * After a physical backup attempt, clears the cluster's archiving-failure issues and, when a
 * backup result is known, resets which actions the cluster allows. The result header from the
 * start-backup step is optional. Its absence counts as success, but only a present result leads to
 * the allowed-actions update. The cluster id comes from the target-cluster exchange property, and
 * the cluster entity is read after the issues are replaced.
 */
package io.arenadata.adbm.core.camel.startphysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.impl.ClusterServiceImpl;
import io.arenadata.adbm.db.model.enums.ClusterIssueType;
import lombok.extern.slf4j.Slf4j;

import java.util.List;
import java.util.Optional;

import org.apache.camel.CamelContext;
import org.springframework.stereotype.Component;

@Component
@Slf4j
public class ClearArchiveFailureIssuesProcessor extends SimpleActionProcessor {
    private final ClusterService clusterService;

    public ClearArchiveFailureIssuesProcessor(final ActionService actionService,
                                              final ActionFactory actionFactory,
                                              final AggregationRepository aggregationRepository,
                                              final CamelContext camelContext,
                                              final ClusterService clusterService) {
        super(actionService,
                actionFactory,
                aggregationRepository,
                camelContext);
        this.clusterService = clusterService;
    }

    @Override
    protected void process(final ExchangeProcessor exchangeProcessor) {
        final Optional<StartPhysicalBackupResult> backupResultOptional =
                exchangeProcessor.getNullableHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT);
        // A missing header defaults to SUCCESS, so a route that never set the result still clears
        // the issues.
        final StartPhysicalBackupResult startPhysicalBackupResult = backupResultOptional.orElse(StartPhysicalBackupResult.SUCCESS);
        if (startPhysicalBackupResult.equals(StartPhysicalBackupResult.SUCCESS)) {
            final int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID);
            // The call is keyed by the archiving_failure type with an empty list, so the
            // replacement set for that type is empty.
            clusterService.replaceIssues(clusterId, List.of(), ClusterIssueType.archiving_failure);
            ClusterEntity clusterEntity = clusterService.get(clusterId);
            // Trace: an absent header gives SUCCESS, which clears the issues but skips this block.
            // A SUCCESS header does both. Any other result does neither.
            if (backupResultOptional.isPresent()) {
                // A cluster that has a cluster group id gets the group-leader action set; a
                // cluster without one gets the default set.
                clusterService.updateAllowedActions(clusterId, clusterEntity.getClusterGroupId() != null
                        ? ClusterServiceImpl.AVAILABLE_ACTIONS_CLUSTER_GROUP_LEADER
                        : ClusterServiceImpl.AVAILABLE_ACTIONS_DEFAULT);
            }
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(final ActionEntity previousAction,
                                                  final boolean asChildAction) {
        // Records this step as a CLEAR_ARCHIVE_FAILURE_ISSUES action chained to the previous
        // action.
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CLEAR_ARCHIVE_FAILURE_ISSUES)
                .asChildAction(asChildAction)
                .build();
    }
}
