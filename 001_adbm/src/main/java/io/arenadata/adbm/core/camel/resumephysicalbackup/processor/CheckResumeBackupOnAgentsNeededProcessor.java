/*
 * Decides whether the resume route still has work for the agents. It loads the last active
 * topology of the target cluster and counts primary segments whose backup info is missing or has
 * an empty backup name. A count of zero sets NO_NEEDED and also sets the start-backup result
 * header to SUCCESS; any other count sets NEED_TO_RESUME and leaves the start-backup result header
 * unset.
 */
package io.arenadata.adbm.core.camel.resumephysicalbackup.processor;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.processor.ExchangeProcessor;
import io.arenadata.adbm.core.camel.common.processor.SimpleActionProcessor;
import io.arenadata.adbm.core.camel.resumephysicalbackup.model.CheckResumePhysicalBackupResult;
import io.arenadata.adbm.core.camel.startphysicalbackup.model.StartPhysicalBackupResult;
import io.arenadata.adbm.core.factory.action.ActionFactory;
import io.arenadata.adbm.core.model.action.CreateActionParam;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;

import org.apache.camel.CamelContext;
import org.apache.commons.lang.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Component;

@Component("checkResumeBackupOnAgentsNeededProcessor")
public class CheckResumeBackupOnAgentsNeededProcessor extends SimpleActionProcessor {
    private static final Logger log = LoggerFactory.getLogger(CheckResumeBackupOnAgentsNeededProcessor.class);

    protected CheckResumeBackupOnAgentsNeededProcessor(ActionService actionService,
                                                       ActionFactory actionFactory,
                                                       AggregationRepository aggregationRepository,
                                                       CamelContext camelContext) {
        super(actionService, actionFactory, aggregationRepository, camelContext);
    }

    @Override
    protected void process(ExchangeProcessor exchangeProcessor) {
        // TARGET_CLUSTER_ID must be present; intValue() narrows the stored number to an int.
        int clusterId = exchangeProcessor.getProperty(RequestAttribute.TARGET_CLUSTER_ID).intValue();
        ActiveClusterTopology lastActiveClusterTopology = actionService.getActiveClusterTopology(clusterId);
        ClusterTopology currentClusterTopology = lastActiveClusterTopology.getClusterTopology();
        // Mirror segments are skipped. A primary counts as still needing a backup when it has no
        // backup info or a null or empty backup name, both covered by StringUtils.isEmpty.
        // Example: primaries A (name set), B (no backup info) and C (empty name) give a count of
        // 2.
        long resumeBackupSegmentsCount = currentClusterTopology.getSegmentHostConfigurations().stream()
                .flatMap(shc -> shc.getSegmentConfigurations().stream()
                        .filter(sc -> sc.getConfiguration().isPrimary())
                        .filter(sc -> sc.getBackupInfo() == null || StringUtils.isEmpty(sc.getBackupInfo().getBackupName())))
                .count();

        if (resumeBackupSegmentsCount == 0) {
            // The finish processor maps SUCCESS to DONE for both the parent and the current
            // action, so this branch lets the route end as successful.
            exchangeProcessor.setHeader(HeaderAttribute.START_BACKUP_ACTION_RESULT, StartPhysicalBackupResult.SUCCESS);
            exchangeProcessor.setHeader(HeaderAttribute.CHECK_RESUME_BACKUP_ON_AGENTS_RESULT, CheckResumePhysicalBackupResult.NO_NEEDED);
        } else {
            // START_BACKUP_ACTION_RESULT is not set on this branch.
            exchangeProcessor.setHeader(HeaderAttribute.CHECK_RESUME_BACKUP_ON_AGENTS_RESULT, CheckResumePhysicalBackupResult.NEED_TO_RESUME);
        }
    }

    @Override
    protected CreateActionParam getNewActionParam(ActionEntity previousAction, boolean asChildAction) {
        return CreateActionParam.builder()
                .previousAction(previousAction)
                .type(ActionType.CHECK_RESUME_PHYSICAL_BACKUP_AGENTS_NEEDED)
                .asChildAction(asChildAction)
                .build();
    }
}
