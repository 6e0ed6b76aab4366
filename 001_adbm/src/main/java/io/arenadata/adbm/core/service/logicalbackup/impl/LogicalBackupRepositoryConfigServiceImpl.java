/*
 * Manages logical backup repository configurations and the type-specific storage configurations
 * attached to them. The constructor indexes every injected storage repository by the repository
 * type it reports. createStorageConfig uses that index to pick the repository matching the
 * configuration's type. delete clears storage rows through every indexed repository before
 * removing the repository configuration.
 */
package io.arenadata.adbm.core.service.logicalbackup.impl;

import io.arenadata.adbm.core.repository.pg.LogicalBackupRepoConfigRepository;
import io.arenadata.adbm.core.repository.pg.LogicalStorageConfigRepository;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalRepoType;
import io.arenadata.adbm.core.service.logicalbackup.LogicalBackupRepositoryConfigService;

import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Function;
import java.util.stream.Collectors;

import lombok.extern.slf4j.Slf4j;
import org.springframework.stereotype.Service;

@Slf4j
@Service
public class LogicalBackupRepositoryConfigServiceImpl implements LogicalBackupRepositoryConfigService {
    private final LogicalBackupRepoConfigRepository repository;
    private final Map<LogicalRepoType, LogicalStorageConfigRepository> storageConfigRepoMap;

    public LogicalBackupRepositoryConfigServiceImpl(LogicalBackupRepoConfigRepository repository,
                                                    List<LogicalStorageConfigRepository> storageConfigRepositories) {
        this.repository = repository;
        // Collectors.toMap throws IllegalStateException on a duplicate key, so two storage
        // repositories that report the same type make construction fail.
        this.storageConfigRepoMap = storageConfigRepositories.stream()
                .collect(Collectors.toMap(LogicalStorageConfigRepository::getRepoType, Function.identity()));
    }

    @Override
    public int create(LogicalBackupRepoConfigEntity entity) {
        int repoConfigId = repository.create(entity);
        log.info("Created logical backup repository config, id {}", repoConfigId);
        return repoConfigId;
    }

    @Override
    public int createStorageConfig(LogicalBackupRepoConfigEntity repoConfig) {
        // A type with no registered storage repository yields null here, and the next line then
        // throws a NullPointerException.
        LogicalStorageConfigRepository storageConfigRepository = storageConfigRepoMap.get(repoConfig.getRepoType());
        // The storage row is keyed by the repository configuration's id, so the entity must
        // already carry the id returned by create.
        int storageConfigId = storageConfigRepository.create(repoConfig.getId(), repoConfig.getRepoConfig());
        log.info("Created logical storage config for repo type: {}, id: {}", repoConfig.getRepoType(), storageConfigId);
        return storageConfigId;
    }

    /**
     * The type of the configuration is not looked up; every registered storage repository is asked
     * to delete rows for this id.
     */
    @Override
    public void delete(int id) {
        // The storage config rows refer to the repository config, so they go first.
        storageConfigRepoMap.values().forEach(storageConfigRepository -> storageConfigRepository.deleteByRepoConfigId(id));
        repository.delete(id);
    }

    @Override
    public Optional<LogicalBackupRepoConfigEntity> get(int id) {
        return repository.get(id);
    }

    @Override
    public Collection<LogicalBackupRepoConfigEntity> getAll(int clusterId) {
        return repository.getAll(clusterId);
    }

    @Override
    public void deleteByClusterId(int clusterId) {
        // Only the repository configuration rows are removed here; the storage repositories are
        // not called.
        repository.deleteByClusterId(clusterId);
    }

}
