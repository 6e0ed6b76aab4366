package io.arenadata.adbm.core.service;

import io.arenadata.adbm.common.model.action.ActionType;
import io.arenadata.adbm.common.model.cluster.ClusterLockType;
import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.dto.common.ClusterLockDto;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import org.apache.camel.CamelContext;

/**
 * Locks are keyed by lock type and cluster id. Acquiring also records the action id, but release
 * names only the type and the cluster, not the action that holds the lock.
 */
public interface ClusterLockService {

    /**
     * Попытка получения лока
     *
     * @param lockType  тип лока
     * @param clusterId ид кластера
     * @param actionId  ид действия
     * @return true если лок получен
     */
    boolean acquireLock(ClusterLockType lockType, int clusterId, UUID actionId);

    /**
     * Попытка получения нескольких локов
     *
     * @param lockTypes типы локов
     * @param clusterId ид кластера
     * @param actionId  ид действия
     * @return true если все локи получены
     */
    boolean acquireLock(Set<ClusterLockType> lockTypes, int clusterId, UUID actionId);

    /**
     * Освобождение лока
     *
     * @param lockType  тип лока
     * @param clusterId ид кластера
     */
    void releaseLock(ClusterLockType lockType, int clusterId);

    /**
     * Освобождение множества локов
     *
     * @param lockTypes типы локов
     * @param clusterId ид кластера
     */
    void releaseLock(Set<ClusterLockType> lockTypes, int clusterId);

    /**
     * Проверка существования лока
     *
     * @param lockType  тип лока
     * @param clusterId ид кластера
     * @return true если лок существует
     */
    boolean isExistLock(ClusterLockType lockType, int clusterId);

    /**
     * Получение лока
     *
     * @param lockType  тип лока
     * @param clusterId ид кластера
     * @return лок
     */
    Optional<ClusterLockDto> getLock(ClusterLockType lockType, int clusterId);

    /**
     * Получение нескольких локов
     *
     * @param lockTypes типы локов
     * @param clusterId ид кластера
     * @return список локов
     */
    List<ClusterLockDto> getLock(Set<ClusterLockType> lockTypes, int clusterId);

    /**
     * Получение всех локов кластера
     *
     * @param clusterId ид кластера
     * @return список всех локов кластера
     */
    Collection<ClusterLockDto> getLocks(int clusterId);

    /**
     * Получение всех локов действия
     *
     * @param actionId ид действия
     * @return список всех локов действия
     */
    List<ClusterLockDto> getLocks(UUID actionId);

    /**
     * Блокировка/разрешение чанк операции для кластера
     *
     * @param clusterId       ид кластера
     * @param aggregation     признак агрегации
     * @param routeType       тип процесса
     */
    void setAggregation(int clusterId, boolean aggregation, RouteType routeType);

    /**
     * Проверка блокировки аггрегации кластера
     *
     * @param clusterId ид кластера
     * @return aggregated true если отключено
     */
    boolean disabled(int clusterId);

    /**
     * Очистка утерянных локов
     *
     * @param camelContext контекст камеля
     */
    void cleanUpLostLocks(CamelContext camelContext);

    /**
     * Chooses which binary backup locks an action must hold. Restore point creation takes only its
     * own lock. Backup start, cleanup and the verify actions take only the action-execution lock,
     * so these two groups share no lock. Every other action type takes both, and so does any
     * action type added later, because it falls to the default. The sets come from Set.of and
     * cannot be changed, so a caller must copy one before adding to it.
     */
    static Set<ClusterLockType> getBinaryLockTypes(ActionType actionType) {
        return switch (actionType) {
            case CREATE_RESTORE_POINT -> Set.of(ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
            case START_BACKUP, CLEANUP_BACKUP, VERIFY_BACKUPS, VERIFY_AND_CLEANUP_BACKUPS -> Set.of(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION);
            default -> Set.of(ClusterLockType.BINARY_BACKUP_ACTION_EXECUTION, ClusterLockType.BINARY_BACKUP_RESTORE_POINT_CREATION);
        };
    }

    /**
     * The action type is ignored. Every logical action takes the same single lock, so all logical
     * actions on one cluster compete for it.
     */
    static Set<ClusterLockType> getLogicalLockTypes(ActionType actionType) {
        return Set.of(ClusterLockType.LOGICAL_BACKUP_ACTION_EXECUTION);
    }
}
