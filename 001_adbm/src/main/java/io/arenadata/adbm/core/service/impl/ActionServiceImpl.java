/*
 * Stores and reads actions, their progress and cluster topology, mostly by passing calls straight
 * to the Postgres action and cluster repositories. It adds logic in a few places. Route timeouts
 * are keyed by each route type's start action and checked against parent actions. Before a new
 * child action is saved, earlier STARTED siblings of the same type and their STARTED descendants
 * are failed, all in one transaction. Per-segment progress records are turned into an overall
 * percentage. The list overload of saveActionProgress merges incoming progress with stored
 * progress inside a jOOQ transaction, and the segment overload computes from the given segments
 * alone.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.action.ActionOrigin;
import io.arenadata.adbm.common.model.action.ActionStatus;
import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.common.utils.CommonConfiguration;
import io.arenadata.adbm.core.api.ui.binary.action.dto.ActionsCriteriaDto;
import io.arenadata.adbm.core.camel.common.model.SegmentProgress;
import io.arenadata.adbm.core.configuration.properties.RouteTimeoutProperties;
import io.arenadata.adbm.core.dto.action.ActionErrorDto;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.exception.ActiveClusterTopologyNotFoundException;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.dto.ActiveClusterTopology;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ActionService;
import io.arenadata.adbm.core.service.ClusterLockService;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.vertx.core.json.Json;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.AllArgsConstructor;
import lombok.EqualsAndHashCode;
import lombok.Getter;
import lombok.extern.slf4j.Slf4j;
import lombok.val;
import org.jooq.DSLContext;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;
import org.springframework.transaction.support.TransactionTemplate;

@Service
@Slf4j
public class ActionServiceImpl implements ActionService {
    /**
     * Scale given to both complete and total before dividing; BigDecimal.divide with only a
     * rounding mode keeps the dividend's scale, so each per-record fraction has four decimals.
     */
    protected static final int PROGRESS_SCALE = 4;
    protected static final BigDecimal HUNDRED = BigDecimal.valueOf(100);

    private final ActionRepository pgActionRepository;
    private final ClusterLockService clusterLockService;
    private final ClusterRepository clusterRepository;
    /**
     * Timeout per start action type; getParentExceededActions adds it to epoch milliseconds, so it
     * is read as milliseconds.
     */
    private final Map<ActionType, Long> timeoutMap;
    private final String backupManagerHost;
    private final TransactionTemplate txTemplate;
    private final DSLContext dslContext;

    public ActionServiceImpl(ActionRepository pgActionRepository, ClusterLockService clusterLockService, ClusterRepository clusterRepository,
                             RouteTimeoutProperties routeTimeoutProperties,
                             @Value("${eureka.instance.hostname}") String backupManagerHost,
                             TransactionTemplate txTemplate, DSLContext dslContext) {
        this.pgActionRepository = pgActionRepository;
        this.clusterLockService = clusterLockService;
        this.clusterRepository = clusterRepository;
        // Collectors.toMap throws IllegalStateException at construction if two configured route
        // types share the same start action.
        this.timeoutMap = routeTimeoutProperties.getTypes().entrySet().stream()
                .collect(Collectors.toMap(entry -> entry.getKey().getStartAction(), Map.Entry::getValue));
        this.backupManagerHost = backupManagerHost;
        this.txTemplate = txTemplate;
        this.dslContext = dslContext;
    }

    @Override
    public ActionEntity get(UUID actionId) {
        // Returns null rather than an empty Optional when the action is not found.
        return pgActionRepository.get(actionId).orElse(null);
    }

    @Override
    public Collection<ActionEntity> getActionTree(UUID actionId) {
        return pgActionRepository.getActionTree(actionId);
    }

    @Override
    public ActionEntity getLatestStartBackupAction(int clusterId) {
        return pgActionRepository.getLatestStartBackupAction(clusterId).orElse(null);
    }

    @Override
    public List<ActionEntity> getActions(ActionsCriteriaDto criteriaDto) {
        return pgActionRepository.getActions(criteriaDto);
    }

    @Override
    public void saveActiveClusterTopology(int clusterId, ActiveClusterTopology activeClusterTopology, UUID lastActiveActionId) {
        clusterRepository.saveActiveClusterTopology(clusterId, activeClusterTopology, lastActiveActionId);
    }

    @Override
    public ActiveClusterTopology getActiveClusterTopology(int clusterId) {
        // Throws when no topology has been stored for the cluster, for example after
        // removeActiveClusterTopology.
        return clusterRepository.getActiveClusterTopology(clusterId)
                .orElseThrow(() -> new ActiveClusterTopologyNotFoundException(clusterId));
    }

    @Override
    public void removeActiveClusterTopology(int clusterId) {
        clusterRepository.removeActiveClusterTopology(clusterId);
    }

    @Override
    public void updateStatusPg(final Collection<UUID> ids, final ActionStatus status) {
        pgActionRepository.updateStatus(ids, status);
    }

    @Override
    public void updateProgress(UUID id, final BigDecimal progress) {
        pgActionRepository.updateProgress(id, progress);
    }

    @Override
    public Collection<UUID> getCurrentClusterActionId(int clusterId, ActionOrigin actionOrigin) {
        // A null lookup means the origin has no lock types, which gives IllegalArgumentException;
        // lock types with no current lock are dropped, so the result may be empty and holds at
        // most one root id per lock type.
        val lockTypes = ClusterLockType.ACTION_ORIGIN_CLUSTER_LOCK_TYPE_MAP.get(actionOrigin);
        return Optional.ofNullable(lockTypes)
                .map(types -> types.stream()
                        .map(type -> clusterLockService.getLock(type, clusterId)
                                .map(ClusterLockDto::getRootActionId)
                                .orElse(null))
                        .filter(Objects::nonNull)
                        .collect(Collectors.toList()))
                .orElseThrow(() -> new IllegalArgumentException(String.format("There is no cluster lock types for action origin %s", actionOrigin)));
    }

    @Override
    public List<ActionEntity> getChildActions(UUID actionId) {
        return pgActionRepository.getChildActions(actionId);
    }

    @Override
    public ActionEntity save(final ActionEntity action) {
        return pgActionRepository.save(action);
    }

    @Override
    public UUID getRootIdByChildId(UUID childId) {
        return pgActionRepository.getRootIdByChildId(childId);
    }

    @Override
    public Collection<ActionEntity> getAllChildActions(UUID actionId) {
        return pgActionRepository.getAllChildActions(actionId);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        pgActionRepository.deleteByClusterId(clusterId);
    }

    @Override
    public RouteType getRouteTypeFromChildAction(UUID actionId) {
        // Resolution order: missing action or missing parent id throws IllegalStateException. A
        // parent of type TERMINATE_COMMAND gives the route type named after that parent. Otherwise
        // the root action's type name is used.
        return Optional.ofNullable(get(actionId))
                .map(action -> Optional.ofNullable(action.getParentId())
                        .map(parentActionId -> {
                            ActionEntity parentAction = get(parentActionId);
                            // A child under TERMINATE_COMMAND maps to that command's route type;
                            // any other parent defers to the root action, however deep the child
                            // sits.
                            if (parentAction.getType() != ActionType.TERMINATE_COMMAND) {
                                UUID rootActionId = getRootIdByChildId(action.getId());
                                ActionEntity rootAction = get(rootActionId);
                                return RouteType.fromValue(rootAction.getType().name());
                            } else {
                                return RouteType.fromValue(parentAction.getType().name());
                            }
                        })
                        .orElseThrow(() -> new IllegalStateException("Couldn't find parent action")))
                .orElseThrow(() -> new IllegalStateException(String.format("Couldn't find action by id %s", actionId)));
    }

    @Override
    public List<ActionEntity> getParentActions(UUID currentActionId) {
        return pgActionRepository.getAllParentActions(currentActionId);
    }

    @Override
    public Optional<ActionEntity> getParentExceededActions(long currentTimeMs, UUID currentActionId) {
        // Only the first ancestor whose type has a configured timeout is checked, in the order the
        // repository returns them; farther ancestors are ignored even if they are overdue.
        return getParentActions(currentActionId).stream()
                .filter(action -> timeoutMap.containsKey(action.getType()))
                .findFirst()
                .flatMap(action -> {
                    long timeout = timeoutMap.get(action.getType());
                    // Start time is taken as UTC; e.g. start 1000 ms and timeout 500 give endTime
                    // 1500, so 1501 returns the action and 1500 does not.
                    long startTime = action.getStartTime().toInstant(ZoneOffset.UTC).toEpochMilli();
                    long endTime = startTime + timeout;
                    return currentTimeMs > endTime ? Optional.of(action) : Optional.empty();
                });
    }

    @Override
    public void saveWithActualizationStatuses(ActionEntity currentAction) {
        // Failing the interrupted actions and saving the new one share one transaction, so they
        // commit or roll back together; actions without a parent skip the check.
        txTemplate.execute(transactionStatus -> {
            if (currentAction.getParentId() != null) {
                // A sibling of the same type still in STARTED is taken as interrupted; only the
                // first match is failed.
                Optional<ActionEntity> interruptedActionOpt = getChildActions(currentAction.getParentId())
                        .stream()
                        .filter(action -> currentAction.getType() == action.getType() && action.getStatus() == ActionStatus.STARTED)
                        .findFirst();
                if (interruptedActionOpt.isPresent()) {
                    List<ActionEntity> actionsForFail = new ArrayList<>();
                    ActionEntity parentInterruptedAction = interruptedActionOpt.get();
                    actionsForFail.add(parentInterruptedAction);
                    // Descendants that already finished keep their status; only STARTED ones are
                    // failed alongside the sibling.
                    actionsForFail.addAll(getAllChildActions(parentInterruptedAction.getId()).stream()
                            .filter(ca -> ca.getStatus() == ActionStatus.STARTED)
                            .collect(Collectors.toList()));
                    actionsForFail.forEach(this::failInterruptedAction);
                }
            }
            // The saved entity is returned only to satisfy the callback; this method is void.
            return save(currentAction);
        });
    }

    /**
     * Each action is saved separately with status FAILED, the current UTC time and a JSON error
     * carrying code 500, this host name and a fixed message.
     */
    private void failInterruptedAction(ActionEntity action) {
        String errorResult = Json.encode(new ActionErrorDto(HttpResponseStatus.INTERNAL_SERVER_ERROR.code(),
                backupManagerHost, "Action was interrupted due to restarting adbm-core service"));
        action.setStatus(ActionStatus.FAILED);
        action.setUpdateTime(LocalDateTime.now(ZoneOffset.UTC));
        action.setResult(errorResult);
        pgActionRepository.save(action);
        log.debug("Updated status for interrupted action with id: {}, type: {} to {}",
                action.getId(), action.getType(), ActionStatus.FAILED);
    }

    @Override
    public Collection<ActionEntity> getByRouteId(UUID routeId) {
        return pgActionRepository.getActions(routeId);
    }

    @Override
    public ActionEntity getLastRouteAction(UUID routeId) {
        return pgActionRepository.getLastRouteAction(routeId);
    }

    @Override
    public List<ActionProgressRecord> getActionProgress(UUID actionId) {
        return pgActionRepository.getActionProgress(actionId);
    }

    @Override
    public List<UUID> saveActionProgress(List<ActionProgressRecord> progressList, int count) {
        // Empty input returns early, which also keeps get(0) below from failing.
        if (progressList.isEmpty()) {
            return Collections.emptyList();
        }
        return dslContext.transactionResult(() -> {
            // Zero-total records are dropped before keying; toMap throws IllegalStateException if
            // two incoming records share action, segment and role.
            Map<ActionProgressKey, ActionProgressRecord> recordMap = progressList.stream()
                    .filter(progress -> progress.getTotal() != 0)
                    .collect(Collectors.toMap(record ->
                                    new ActionProgressKey(record.getActionId(), record.getSegmentId(), record.getRole())
                            , Function.identity()));
            // The whole batch is assumed to belong to one action; only the first record's id is
            // used to load and save.
            UUID actionId = progressList.get(0).getActionId();
            List<ActionProgressRecord> dbProgress = pgActionRepository.getActionProgress(actionId);
            // keep the record with the larger completed amount per segment and role
            dbProgress.forEach(record -> recordMap.merge(
                    new ActionProgressKey(record.getActionId(), record.getSegmentId(), record.getRole()),
                    record,
                    (rec1, rec2) -> rec1.getComplete() > rec2.getComplete() ? rec1 : rec2));
            // The merged map also carries stored segments absent from this batch, so progress
            // covers every known segment; on equal complete the stored record wins because it is
            // passed as the second merge argument.
            BigDecimal actionProgress = calculateActionProgress(recordMap.values(), count);
            // The percentage comes from the merged map, but only the incoming records, zero-total
            // ones included, are handed to the repository.
            return pgActionRepository.saveActionProgress(actionId, progressList, actionProgress);
        });
    }

    /**
     * Each segment's epoch-millisecond timestamp becomes a local date-time in
     * CommonConfiguration.ZONE_OFFSET.
     */
    @Override
    public List<UUID> saveActionProgress(UUID actionId, List<SegmentProgress> segmentProgresses, int segmentCount) {
        // Unlike the list overload, this does not merge with stored progress.
        List<ActionProgressRecord> progressList = segmentProgresses.stream()
                .map(progress -> new ActionProgressRecord(
                        actionId,
                        progress.getSegmentId(),
                        progress.getRole(),
                        progress.getComplete(),
                        progress.getTotal(),
                        LocalDateTime.ofInstant(Instant.ofEpochMilli(progress.getTimestamp()), CommonConfiguration.ZONE_OFFSET)))
                .collect(Collectors.toList());
        // Missing segments lower the result because segmentCount, not the number of reports, is
        // the divisor.
        BigDecimal actionProgress = calculateActionProgress(progressList, segmentCount);
        return pgActionRepository.saveActionProgress(actionId, progressList, actionProgress);
    }

    /**
     * Each record with a nonzero total contributes complete/total at scale 4, and the sum is
     * divided by segmentCount and scaled to a percentage. Unreported segments therefore count as 0. Example with 50/200
     * and 1/3 and segmentCount 2: 0.2500 + 0.3333 = 0.5833; /2 = 0.2917; ×100 = 29.1700. An empty
     * collection gives 0, and a segmentCount of 0 throws ArithmeticException.
     */
    private BigDecimal calculateActionProgress(Collection<ActionProgressRecord> progressList, int segmentCount) {
        BigDecimal segmentProgressSum = progressList.stream()
                .filter(apr -> apr.getTotal() != 0)
                .map(apr -> new BigDecimal(apr.getComplete())
                        .setScale(PROGRESS_SCALE, RoundingMode.HALF_UP)
                        .divide(new BigDecimal(apr.getTotal()).setScale(PROGRESS_SCALE, RoundingMode.HALF_UP), RoundingMode.HALF_UP))
                .reduce(BigDecimal::add)
                .orElseGet(() -> BigDecimal.ZERO);
        // The scale-4 sum divided by segmentCount keeps scale 4, and multiplying by the scale-0
        // hundred leaves scale 4.
        return segmentProgressSum
                .divide(new BigDecimal(segmentCount), RoundingMode.HALF_UP)
                .multiply(HUNDRED);
    }

    /**
     * Map key for merging progress; Lombok equals and hashCode over all three fields make records
     * with the same action, segment and role collide.
     */
    @Getter
    @EqualsAndHashCode
    @AllArgsConstructor
    public static class ActionProgressKey {
        private final UUID actionId;
        private final int segmentId;
        private final String role;
    }
}
