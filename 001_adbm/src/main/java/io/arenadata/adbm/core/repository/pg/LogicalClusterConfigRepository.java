/*
 * Manages logical config entries tied to config file ids and clusters: creation from a DTO,
 * removal by config id or by cluster and file, a parameterless cleanup, a version lookup and an
 * extended listing per file.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.dto.LogicalClusterConfigCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.LogicalClusterConfigExtendedEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalClusterConfigRepository {
    void create(LogicalClusterConfigCreateDto additionalConfigs);

    void remove(int configId);

    /**
     * Takes clusterId before configFileId, while getConfigVersion takes them in the reverse order.
     */
    void remove(int clusterId, int configFileId);

    void cleanup();

    Optional<Integer> getConfigVersion(int configFileId, int clusterId);

    Collection<LogicalClusterConfigExtendedEntity> getAllExtended(int configFileId);
}
