/*
 * Persists logical restore records, passing create, update and cluster-wide delete straight to the
 * repository.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.core.repository.pg.LogicalRestoreRepository;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalRestoreService;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class LogicalRestoreServiceImpl implements LogicalRestoreService {
    private final LogicalRestoreRepository repository;

    @Override
    public int create(LogicalRestoreEntity entity) {
        // The int returned is whatever the repository's create reports; nothing is changed here.
        return repository.create(entity);
    }

    @Override
    public int update(LogicalRestoreEntity entity) {
        return repository.update(entity);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        repository.deleteByClusterId(clusterId);
    }
}
