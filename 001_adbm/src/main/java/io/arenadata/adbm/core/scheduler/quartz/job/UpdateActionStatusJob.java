/*
 * Marks binary-backup actions as FAILED once they have stayed STARTED past a configured number of
 * hours. Clusters are processed in parallel, and any cluster holding a termination lock is
 * skipped. For each remaining cluster, the matching actions are grouped by root action. Groups
 * whose root is held by an execution or termination lock are dropped, and every other action id
 * goes to updateStatusPg. Dependencies arrive either through field injection or through the full
 * constructor.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.core.api.common.factory.PeriodCriteriaFactory;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.ClusterCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.core.service.ClusterService;
import io.arenadata.adbm.core.service.job.JobService;

import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.quartz.JobExecutionContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;

/**
 * Update status of active actions
 */
public class UpdateActionStatusJob extends AbstractSyncJob {
    private static final Logger log = LoggerFactory.getLogger(UpdateActionStatusJob.class);

    @Autowired
    private ActionService actionService;
    @Autowired
    private ClusterService clusterService;
    @Autowired
    private ClusterLockService clusterLockService;
    /**
     * Hours an action may stay STARTED before it counts as expired, read from the scheduler
     * property.
     */
    @Value("${server.scheduler.job.updateActionStatus.expireDurationHours}")
    private int expireDurationHours;
    @Autowired
    private PeriodCriteriaFactory periodCriteriaFactory;

    /**
     * Constructor wiring that sets every dependency directly instead of relying on field
     * injection.
     */
    public UpdateActionStatusJob(final JobService jobService,
                                 final ActionService actionService,
                                 final ClusterService clusterService,
                                 final ClusterLockService clusterLockService,
                                 int expireDurationHours,
                                 PeriodCriteriaFactory periodCriteriaFactory) {
        super(jobService);
        this.actionService = actionService;
        this.clusterService = clusterService;
        this.clusterLockService = clusterLockService;
        this.expireDurationHours = expireDurationHours;
        this.periodCriteriaFactory = periodCriteriaFactory;
    }

    @Override
    public void exec(final JobExecutionContext jobExecutionContext) {
        updateActionStatus(clusterService.getAll(ClusterCriteriaDto.builder().build()));
    }

    /**
     * Each cluster builds its own map, so the parallel workers share only the injected services.
     */
    private void updateActionStatus(final Collection<ClusterEntity> clusters) {
        clusters.parallelStream()
            .filter(cluster -> !clusterLockService.isExistLock(ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION, cluster.getId()))
            .forEach(cluster -> {
                // Grouping lets one lock remove a whole action tree, children included, in a
                // single removal.
                Map<UUID, List<ActionEntity>> rootActionMap = getRootActionMap(cluster.getId());
                clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION,
                    cluster.getId()).ifPresent(clusterLockDto ->
                    rootActionMap.remove(clusterLockDto.getRootActionId()));
                clusterLockService.getLock(ClusterLockType.BINARY_BACKUP_ACTION_TERMINATION,
                    cluster.getId()).ifPresent(clusterLockDto ->
                    rootActionMap.remove(clusterLockDto.getRootActionId()));
                // Collecting to a set removes duplicate ids before the status update.
                Collection<UUID> actionIds = rootActionMap.values().stream()
                    .flatMap(Collection::stream)
                    .map(ActionEntity::getId)
                    .collect(Collectors.toSet());
                actionService.updateStatusPg(actionIds, ActionStatus.FAILED);
            });
    }

    private Map<UUID, List<ActionEntity>> getRootActionMap(int clusterId) {
        // Cutoff in epoch millis, taken as now in UTC minus expireDurationHours; with 24 hours it
        // lies exactly one day before the current instant.
        long dateTimeTo = LocalDateTime.now(ZoneId.of("UTC")).minusHours(expireDurationHours).toInstant(ZoneOffset.UTC).toEpochMilli();
        // The period passed to the criteria has null as its first bound and the cutoff as its
        // second. Collectors.toMap throws IllegalStateException if the query returns a duplicate
        // id.
        Map<UUID, ActionEntity> actions = actionService.getActions(ActionsCriteriaDto.builder()
                .clusterId(clusterId)
                .status(ActionStatus.STARTED)
                .periodCriteria(periodCriteriaFactory.create(null, dateTimeTo))
                .origin(ActionOrigin.BINARY_BACKUP)
                .build()).stream()
            .collect(Collectors.toMap(ActionEntity::getId, Function.identity()));
        // Keys are root action ids as resolved by getRootActionId; values are every fetched action
        // under that root.
        return actions.entrySet().stream()
            .collect(Collectors.groupingBy(entry -> getRootActionId(entry.getValue(), actions),
                Collectors.mapping(Map.Entry::getValue, Collectors.toList())));
    }

    /**
     * Walks up the parent chain through actions present in the map. For C→B→A where A has no
     * parent, C resolves to A. If B is absent from the map, C resolves to B, the id of the first
     * missing parent.
     */
    private UUID getRootActionId(final ActionEntity action, final Map<UUID, ActionEntity> actions) {
        UUID parentId = action.getParentId();
        if (parentId == null) {
            return action.getId();
        }
        ActionEntity parentAction = actions.get(parentId);
        if (parentAction != null && parentAction.getParentId() != null) {
            return getRootActionId(parentAction, actions);
        }
        return parentId;
    }

    public UpdateActionStatusJob() {}
}
