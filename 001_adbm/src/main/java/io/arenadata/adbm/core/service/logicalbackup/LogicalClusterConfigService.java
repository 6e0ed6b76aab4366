/*
 * Declares versioned logical cluster configs: creating them, removing all or one version of a
 * cluster's config, cleanup, version lookup and extended listing.
 */
package io.arenadata.adbm.core.service.logicalbackup;

import io.arenadata.adbm.core.repository.pg.dto.LogicalClusterConfigCreateDto;
import io.arenadata.adbm.core.repository.pg.entity.cluster.LogicalClusterConfigExtendedEntity;

import java.util.Collection;
import java.util.Optional;

public interface LogicalClusterConfigService {
    void create(LogicalClusterConfigCreateDto createDto);

    void remove(int clusterId);

    void remove(int clusterId, int version);

    void cleanup();

    /**
     * Takes an Integer configVersion, which may be null, and returns an optional version number.
     */
    Optional<Integer> getConfigVersion(int clusterId, Integer configVersion);

    Collection<LogicalClusterConfigExtendedEntity> getAllExtended(int clusterId);
}
