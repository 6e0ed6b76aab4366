/*
 * Refreshes agent role information for every cluster on each scheduled run, going through
 * AbstractSyncJob so the run is recorded in job history. For each cluster it checks the version
 * first. Clusters that fail the check are skipped, as are those holding a binary or logical backup
 * execution lock. Only the remaining clusters get actualizeAgentsRoles.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.service.AgentServerInfoService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.VersionService;
import io.arenadata.adbm.core.service.job.JobService;

import lombok.NoArgsConstructor;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Квартц-джоб актуализации ролей на агентах
 */
@NoArgsConstructor
public class ActualizeAgentRolesJob extends AbstractSyncJob {
    private final static Logger log = LoggerFactory.getLogger(ActualizeAgentRolesJob.class);

    @Autowired
    private ClusterService clusterService;
    @Autowired
    private ClusterLockService clusterLockService;
    @Autowired
    private AgentServerInfoService agentServerInfoService;
    @Autowired
    private VersionService versionService;

    /**
     * Constructor for wiring without field injection; the job service is handed to the superclass
     * through its all-args constructor.
     */
    public ActualizeAgentRolesJob(final JobService jobService,
                                  final ClusterService clusterService,
                                  final ClusterLockService clusterLockService,
                                  final AgentServerInfoService agentServerInfoService,
                                  final VersionService versionService) {
        super(jobService);
        this.agentServerInfoService = agentServerInfoService;
        this.clusterService = clusterService;
        this.clusterLockService = clusterLockService;
        this.versionService = versionService;
    }

    @Override
    public void exec(final JobExecutionContext jobExecutionContext) {

        // An empty criteria builder selects clusters without filters. An exception from the lock
        // checks or from actualizeAgentsRoles leaves forEach, stops the remaining clusters and is
        // recorded as the job error.
        clusterService.getAll(ClusterCriteriaDto.builder().build()).forEach(cluster -> {
            // Starts false, so a cluster whose version check throws is treated as failing and
            // skipped.
            boolean goodVersion = false;
            try {
                goodVersion = versionService.checkClusterVersion(cluster);
            } catch (Exception e) {
                // Logged at info level only; the loop moves on to the next cluster.
                log.info("Couldn't check cluster {} version: {}", cluster.getGuid(), e.getMessage());
            }
            // Short-circuit evaluation means the two lock lookups run only for clusters whose
            // version passed.
            if (goodVersion
                    && !clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, cluster.getId())
                    && !clusterLockService.isExistLock(ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION, cluster.getId())) {
                agentServerInfoService.actualizeAgentsRoles(cluster.getId());
            }
        });
    }
}
