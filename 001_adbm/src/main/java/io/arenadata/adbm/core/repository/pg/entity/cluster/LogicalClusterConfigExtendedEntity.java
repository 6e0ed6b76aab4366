/*
 * Cluster configuration version with an added flag that marks whether it is the current one.
 */
package io.arenadata.adbm.core.repository.pg.entity.cluster;

import lombok.Getter;

@Getter
public class LogicalClusterConfigExtendedEntity extends ClusterConfigEntity {

    /**
     * For this boolean field, Lombok generates the getter isCurrent().
     */
    private final boolean isCurrent;

    public LogicalClusterConfigExtendedEntity(int clusterId, int backupConfigId, int version, boolean isCurrent) {
        super(clusterId, backupConfigId, version);
        this.isCurrent = isCurrent;
    }
}
