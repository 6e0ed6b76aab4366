/*
 * Immutable pair of a cluster id and a backup config id, both primitives.
 */
package io.arenadata.adbm.core.repository.pg.dto;

import lombok.Getter;

import java.beans.ConstructorProperties;

@Getter
public class ClusterConfigCreateDto {
    private final int clusterId;
    private final int backupConfigId;

    /**
     * Names the constructor parameters so reflective binders such as Jackson can match them by
     * property name.
     */
    @ConstructorProperties({"clusterId", "backupConfigId"})
    public ClusterConfigCreateDto(int clusterId, int backupConfigId) {
        this.clusterId = clusterId;
        this.backupConfigId = backupConfigId;
    }
}
