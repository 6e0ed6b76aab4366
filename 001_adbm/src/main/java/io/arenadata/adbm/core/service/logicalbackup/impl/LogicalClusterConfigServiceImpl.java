/*
 * Passes calls about cluster-to-configuration link rows through to the repository, with a single
 * local rule in getConfigVersion.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.core.repository.pg.LogicalClusterConfigRepository;
import io.arenadata.adbm.core.repository.pg.dto.LogicalClusterConfigCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.LogicalClusterConfigExtendedEntity;
import io.arenadata.adbm.core.service.logicalbackup.LogicalClusterConfigService;

import java.util.Collection;
import java.util.Optional;

import lombok.RequiredArgsConstructor;
import org.springframework.stereotype.Service;

@Service
@RequiredArgsConstructor
public class LogicalClusterConfigServiceImpl implements LogicalClusterConfigService {
    private final LogicalClusterConfigRepository repository;

    @Override
    public void create(final LogicalClusterConfigCreateDto entity) {
        repository.create(entity);
    }

    @Override
    public void remove(int clusterId) {
        repository.remove(clusterId);
    }

    @Override
    public void remove(int clusterId, int backupConfigId) {
        repository.remove(clusterId, backupConfigId);
    }

    @Override
    public void cleanup() {
        repository.cleanup();
    }

    @Override
    public Optional<Integer> getConfigVersion(int clusterId, Integer backupConfigId) {
        // A cluster may have no current configuration, because its pointer to one is nullable. A
        // null id returns empty without querying the repository, which also keeps a null out of
        // the repository call.
        if (backupConfigId == null) {
            return Optional.empty();
        }
        return repository.getConfigVersion(clusterId, backupConfigId);
    }

    @Override
    public Collection<LogicalClusterConfigExtendedEntity> getAllExtended(int clusterId) {
        return repository.getAllExtended(clusterId);
    }
}
