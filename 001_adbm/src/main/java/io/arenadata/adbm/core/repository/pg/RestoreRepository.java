/*
 * Tracks restores and their per-table entries. create returns an int, and the status, progress,
 * detail and table calls take an int restoreId. createRestoreTable likewise returns an int, and
 * updateRestoreTableStatus takes an int table id.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;

import java.util.Collection;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

public interface RestoreRepository {
    /**
     * Creation uses the repository-level RestoreCriteriaDto, while getRestores takes the UI
     * RestoresCriteriaDto, so the two DTOs are not interchangeable.
     */
    int create(RestoreCriteriaDto criteria);

    void updateStatus(int restoreId, RestoreStatus newStatus);

    Optional<RestoreDetailsEntity> getLatestRestoreByCluster(int clusterId);

    Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto criteria);

    /**
     * Looks restores up by a collection of action UUIDs and returns a List.
     */
    List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds);

    Optional<RestoreDetailsEntity> getRestoreDetails(int restoreId);

    /**
     * Progress is stored as a String, not a numeric value.
     */
    void updateProgress(int restoreId, String progress);

    List<RestoreTablesEntity> getRestoreTables(int restoreId);

    int createRestoreTable(RestoreTablesEntity restoreTable);

    void updateRestoreTableStatus(int restoreTableId, RestoreTableStatus newStatus);
}
