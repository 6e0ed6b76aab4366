/*
 * Saves, fetches and removes endpoint request parameters keyed by a cluster id plus a parameter
 * UUID, with the fetch returning an Optional.
 */
package io.arenadata.adbm.core.repository.pg;

import io.arenadata.adbm.core.repository.pg.entity.CommonRequestEndpointParam;

import java.util.Optional;
import java.util.UUID;

public interface CommonRequestEndpointParamRepository {
    void save(int clusterId, CommonRequestEndpointParam param);

    Optional<CommonRequestEndpointParam> get(int clusterId, UUID paramId);

    void remove(int clusterId, UUID paramId);
}
