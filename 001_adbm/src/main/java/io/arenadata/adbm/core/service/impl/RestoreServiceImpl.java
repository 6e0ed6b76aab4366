/*
 * Reads and updates restore records and their per-table entries through the restore repository,
 * with exactly one repository call per method.
 */
package io.arenadata.adbm.core.service.impl;

import io.arenadata.adbm.core.api.ui.binary.restore.dto.RestoresCriteriaDto;
import io.arenadata.adbm.core.repository.pg.RestoreRepository;
import io.arenadata.adbm.core.repository.pg.dto.RestoreCriteriaDto;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreDetailsEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreInfoEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTableStatus;
import io.arenadata.adbm.core.repository.pg.entity.restore.RestoreTablesEntity;
import io.arenadata.adbm.core.service.RestoreService;

import java.util.Collection;
import java.util.List;
import java.util.UUID;

import org.springframework.stereotype.Service;

@Service
public class RestoreServiceImpl implements RestoreService {

    private final RestoreRepository restoreRepository;

    public RestoreServiceImpl(RestoreRepository restoreRepository) {
        this.restoreRepository = restoreRepository;
    }

    @Override
    public int create(RestoreCriteriaDto criteriaDto) {
        return restoreRepository.create(criteriaDto);
    }

    @Override
    public void updateStatus(int id, RestoreStatus restoreStatus) {
        restoreRepository.updateStatus(id, restoreStatus);
    }

    /**
     * Turns the repository's empty Optional into null, so callers must check for null when a
     * cluster has no restore.
     */
    @Override
    public RestoreDetailsEntity getLatestRestoreByCluster(int clusterId) {
        return restoreRepository.getLatestRestoreByCluster(clusterId).orElse(null);
    }

    @Override
    public Collection<RestoreInfoEntity> getRestores(RestoresCriteriaDto criteriaDto) {
        return restoreRepository.getRestores(criteriaDto);
    }

    @Override
    public List<RestoreInfoEntity> getByActionIds(Collection<UUID> actionIds) {
        return restoreRepository.getByActionIds(actionIds);
    }

    @Override
    public RestoreDetailsEntity getRestoreDetails(int restoreId) {
        // Also returns null, rather than throwing, when no details exist for the id.
        return restoreRepository.getRestoreDetails(restoreId).orElse(null);
    }

    /**
     * Stores the progress string as given; its format is up to the caller.
     */
    @Override
    public void updateProgress(int restoreId, String restoreProgress) {
        restoreRepository.updateProgress(restoreId, restoreProgress);
    }

    @Override
    public List<RestoreTablesEntity> getRestoreTables(int restoreId) {
        return restoreRepository.getRestoreTables(restoreId);
    }

    /**
     * Returns the int produced by the repository call unchanged, like create above.
     */
    @Override
    public int createRestoreTable(RestoreTablesEntity restoreTablesEntity) {
        return restoreRepository.createRestoreTable(restoreTablesEntity);
    }

    @Override
    public void updateRestoreTableStatus(int restoreTableId, RestoreTableStatus status) {
        restoreRepository.updateRestoreTableStatus(restoreTableId, status);
    }
}
