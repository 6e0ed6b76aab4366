/*
 * Keeps per-cluster locks, looked up by cluster id and lock type, each tagged with the root action
 * holding it, an acquisition time and an aggregation flag. Every read or write of the lock
 * repository runs while holding that repository object's monitor, so checks and writes made
 * through this service do not interleave within one JVM. Acquiring a set of types is
 * all-or-nothing: each type is checked first and rows are saved only if none is held and the
 * cluster is not inactive. Lost-lock cleanup matches held locks against the root actions of
 * exchanges still waiting in the Camel aggregation repository and removes every other lock.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.camel.common.model.attribute.HeaderAttribute;
import io.arenadata.adbm.core.configuration.AppConfiguration;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;
import io.arenadata.adbm.core.repository.pg.ActionRepository;
import io.arenadata.adbm.core.repository.pg.AggregationRepository;
import io.arenadata.adbm.core.repository.pg.ClusterLockRepository;
import io.arenadata.adbm.core.repository.pg.ClusterRepository;
import io.arenadata.adbm.core.repository.pg.entity.ClusterLockEntity;
import io.arenadata.adbm.core.repository.pg.entity.action.ActionEntity;
import io.arenadata.adbm.core.service.ClusterLockService;

import java.time.Instant;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.camel.CamelContext;
import org.apache.camel.Exchange;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;

@Service
public class ClusterLockServiceImpl implements ClusterLockService {
    private static final Logger log = LoggerFactory.getLogger(ClusterLockServiceImpl.class);

    /**
     * Also the object every lock operation synchronizes on; Java monitors are reentrant, so
     * synchronized methods can call getEntity or other synchronized helpers while already holding
     * it.
     */
    private final ClusterLockRepository clusterLockRepository;
    private final ClusterRepository clusterRepository;
    private final AggregationRepository aggregationRepository;
    private final ActionRepository actionRepository;

    public ClusterLockServiceImpl(final ClusterLockRepository clusterLockRepository,
                                  final ClusterRepository clusterRepository,
                                  AggregationRepository aggregationRepository,
                                  ActionRepository actionRepository) {
        this.clusterLockRepository = clusterLockRepository;
        this.clusterRepository = clusterRepository;
        this.aggregationRepository = aggregationRepository;
        this.actionRepository = actionRepository;
    }

    /**
     * Delegates to lock with a one-element set; only a successful acquire is logged, and a refusal
     * just returns false.
     */
    @Override
    public boolean acquireLock(ClusterLockType lockType, int clusterId, UUID rootActionId) {
        if (lock(Set.of(lockType), rootActionId, clusterId)) {
            log.info("Acquired {} lock by clusterId {}, rootActionId: {}", lockType, clusterId, rootActionId);
            return true;
        } else {
            return false;
        }
    }

    /**
     * An empty set passes both loops in lock without doing anything, so it returns true and logs
     * an acquire while saving no row.
     */
    @Override
    public boolean acquireLock(Set<ClusterLockType> lockTypes, int clusterId, UUID rootActionId) {
        if (lock(lockTypes, rootActionId, clusterId)) {
            log.info("Acquired {} lock by clusterId {}, rootActionId: {}", lockTypes, clusterId, rootActionId);
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void releaseLock(final ClusterLockType lockType, int clusterId) {
        // A lock that is not held is only logged at info level, so releasing it twice is not an
        // error.
        synchronized (clusterLockRepository) {
            get(clusterId, lockType).ifPresentOrElse(entity -> {
                        releaseLock(entity);
                        log.info("Released {} lock by cluster id [{}]", lockType, clusterId);
                    }, () ->
                    log.info("{} lock not found by cluster id [{}]", lockType, clusterId)
            );
        }
    }

    @Override
    public void releaseLock(Set<ClusterLockType> lockTypes, int clusterId) {
        // Each type is looked up and released on its own, so a missing type does not stop the
        // rest; the monitor is held for the whole loop, so no acquire runs between two releases.
        synchronized (clusterLockRepository) {
            for (ClusterLockType lockType : lockTypes) {
                get(clusterId, lockType).ifPresentOrElse(entity -> {
                            releaseLock(entity);
                            log.info("Released {} lock by cluster id [{}]", lockType, clusterId);
                        }, () ->
                        log.info("{} lock not found by cluster id [{}]", lockType, clusterId)
                );
            }
        }
    }

    @Override
    public boolean isExistLock(ClusterLockType lockType, int clusterId) {
        // Goes through getEntity so the lookup runs under the monitor.
        return getEntity(clusterId, lockType).isPresent();
    }

    @Override
    public Optional<ClusterLockDto> getLock(ClusterLockType lockType, int clusterId) {
        return getEntity(clusterId, lockType).map(entity ->
                new ClusterLockDto(entity.getRootActionId(), entity.isAggregation(), entity.getLockType()));
    }

    /**
     * Loads every lock of the cluster and filters by type in memory; an empty set gives an empty
     * list.
     */
    @Override
    public List<ClusterLockDto> getLock(Set<ClusterLockType> lockTypes, int clusterId) {
        synchronized (clusterLockRepository) {
            return clusterLockRepository.getByClusterId(clusterId).stream()
                    .filter(lock -> lockTypes.contains(lock.getLockType()))
                    .map(entity -> new ClusterLockDto(entity.getRootActionId(), entity.isAggregation(), entity.getLockType()))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public Collection<ClusterLockDto> getLocks(int clusterId) {
        synchronized (clusterLockRepository) {
            return clusterLockRepository.getByClusterId(clusterId).stream()
                    .map(entity -> new ClusterLockDto(entity.getRootActionId(), entity.isAggregation(), entity.getLockType()))
                    .collect(Collectors.toList());
        }
    }

    @Override
    public List<ClusterLockDto> getLocks(UUID rootActionId) {
        synchronized (clusterLockRepository) {
            return clusterLockRepository.getByActionId(rootActionId).stream()
                    .map(entity -> new ClusterLockDto(entity.getRootActionId(), entity.isAggregation(), entity.getLockType()))
                    .collect(Collectors.toList());
        }
    }

    /**
     * The lock type is taken from the route type, so the flag lands on the lock that route
     * acquires; with no such lock it logs an error and writes nothing.
     */
    @Override
    public void setAggregation(final int clusterId, final boolean isAggregation, final RouteType routeType) {
        synchronized (clusterLockRepository) {
            ClusterLockType lockType = routeType.getLockType();
            get(clusterId, lockType).ifPresentOrElse(clusterLockEntity -> {
                        clusterLockEntity.setAggregation(isAggregation);
                        clusterLockRepository.setAggregation(clusterId, lockType, isAggregation);
                    }, () -> log.error("Attempted aggregation without locking on a cluster: {}, routeType: {}!",
                            clusterId, routeType)
            );
        }
    }

    /**
     * Marks the cluster disabled only when no lock of any type is held, and then returns true;
     * otherwise it returns false and changes nothing. Checking and disabling under the monitor
     * means no lock can be acquired through this service between the two steps.
     */
    @Override
    public boolean disabled(int clusterId) {
        synchronized (clusterLockRepository) {
            boolean isNotExistLocks = Arrays.stream(ClusterLockType.values())
                    .allMatch(lockType ->
                            get(clusterId, lockType).isEmpty());
            if (isNotExistLocks) {
                clusterRepository.disabled(clusterId);
                return true;
            } else {
                return false;
            }
        }
    }

    /**
     * Holds the monitor for the whole pass, so no lock can be acquired or released through this
     * service while locks are being matched and removed.
     */
    @Override
    public void cleanUpLostLocks(CamelContext camelContext) {
        synchronized (clusterLockRepository) {
            // Groups every aggregated exchange by the UUID in its ACTION_ID header, giving each
            // child action its list of waiting exchanges.
            Map<UUID, List<Exchange>> actionExchangeMap = aggregationRepository.getAll(camelContext).stream()
                    .collect(Collectors.groupingBy(exchange -> exchange.getMessage().getHeader(HeaderAttribute.ACTION_ID.getName(), UUID.class)));

            // Resolves each child action to its root action; the root ids collected here are the
            // only holders whose locks survive this pass.
            Set<UUID> rootActionIdsForRecovery = actionExchangeMap.entrySet().stream()
                    .flatMap(actionExchange -> {
                        UUID childActionId = actionExchange.getKey();
                        try {
                            return Stream.of(actionRepository.getRootIdByChildId(childActionId));
                        } catch (Exception ex) {
                            log.warn("Couldn't get parent action by child id {}", childActionId);
                            actionExchange.getValue().forEach(exchange -> {
                                if (exchange.getIn().getBody() instanceof ActionEntity) {
                                    ActionEntity action = exchange.getIn().getBody(ActionEntity.class);
                                    log.debug("Removing exchange {} for action {}", exchange.getExchangeId(), action.getId());
                                    aggregationRepository.remove(action.getClusterId(), action.getRouteId());
                                }
                            });
                            return Stream.empty();
                        }
                    })
                    .collect(Collectors.toSet());

            // Each lock whose root action is not in the recovery set is removed, grouped by
            // cluster. Example: exchanges wait for child c1 with root r1 and for child c2 whose
            // lookup fails, and locks held by r1 and r2 exist; the r1 lock stays, the r2 lock is
            // removed and c2's exchanges are dropped. With no aggregated exchanges at all, every
            // lock is removed.
            Map<Integer, List<ClusterLockEntity>> locksToRemoveByClusterId = clusterLockRepository.getAll().stream()
                    .filter(clusterLockEntity -> !rootActionIdsForRecovery.contains(clusterLockEntity.getRootActionId()))
                    .collect(Collectors.groupingBy(ClusterLockEntity::getClusterId));

            locksToRemoveByClusterId
                    .forEach((clusterId, locks) -> {
                        for (ClusterLockEntity lock : locks) {
                            clusterLockRepository.remove(clusterId, lock.getLockType());
                            log.info("The {} lock for the cluster [id={}] has been removed due to the absence of corresponding actions for recovery",
                                    lock.getLockType(), clusterId);
                        }
                    });
        }
    }

    /**
     * Synchronized wrapper around get for callers that do not already hold the monitor.
     */
    private Optional<ClusterLockEntity> getEntity(int clusterId, ClusterLockType lockType) {
        synchronized (clusterLockRepository) {
            return get(clusterId, lockType);
        }
    }

    /**
     * The first loop only checks and the second only saves, so a refusal on any type leaves no
     * partial set behind. Example: requesting {A, B} while B is held returns false before A is
     * saved.
     */
    private boolean lock(Set<ClusterLockType> lockTypes, final UUID rootActionId, int clusterId) {
        synchronized (clusterLockRepository) {
            for (ClusterLockType lockType : lockTypes) {
                ClusterLockEntity entity = get(clusterId, lockType).orElse(null);
                if (isLocked(clusterId, entity)) {
                    return false;
                }
            }
            for (ClusterLockType lockType : lockTypes) {
                save(createClusterLockDto(clusterId, lockType, rootActionId));
            }
            return true;
        }
    }

    /**
     * An existing row always counts as locked; with no row, the cluster counts as locked only if
     * it exists and is inactive, and an unknown cluster id counts as free.
     */
    private boolean isLocked(int clusterId, final ClusterLockEntity entity) {
        if (entity == null) {
            return clusterRepository.get(clusterId)
                    .filter(cluster -> !cluster.isActive())
                    .isPresent();
        } else {
            return true;
        }
    }

    private void releaseLock(final ClusterLockEntity entity) {
        remove(entity);
    }

    /**
     * Builds the entity stamped with the current time of AppConfiguration.SYSTEM_CLOCK in epoch
     * milliseconds.
     */
    private ClusterLockEntity createClusterLockDto(final int clusterId,
                                                   ClusterLockType lockType, final UUID rootActionId) {
        return new ClusterLockEntity(clusterId, lockType, getNow(), rootActionId);
    }

    private long getNow() {
        return Instant.now(AppConfiguration.SYSTEM_CLOCK).toEpochMilli();
    }

    /**
     * Not synchronized itself; every caller in this class holds the repository monitor when
     * calling it.
     */
    private Optional<ClusterLockEntity> get(int clusterId, ClusterLockType clusterLockType) {
        return clusterLockRepository.get(clusterId, clusterLockType);
    }

    private void save(ClusterLockEntity entity) {
        clusterLockRepository.save(entity);
    }

    /**
     * Removes by cluster id and lock type only, so the row goes whichever root action holds it.
     */
    private void remove(ClusterLockEntity entity) {
        clusterLockRepository.remove(entity.getClusterId(), entity.getLockType());
    }
}
