/*
 * Adds a config version number to the inherited cluster id and backup config id pair; it is set
 * once in the constructor and has no setter.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import io.arenadata.adbm.core.repository.pg.dto.ClusterConfigCreateDto;

public class ClusterConfigEntity extends ClusterConfigCreateDto {
    private final int version;

    public ClusterConfigEntity(int clusterId, int backupConfigId, int version) {
        super(clusterId, backupConfigId);
        this.version = version;
    }

    public int getVersion() {
        return version;
    }
}
