/*
 * Scheduled route job that starts a backup cleanup route for one cluster. RouteJob calls
 * getRouteType with the cluster type to choose the route. It calls enrichExchangeDto to add the
 * backup configuration id, the restore point name constant and the target cluster id.
 */
package io.arenadata.adbm.core.scheduler.quartz.job;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.camel.common.model.attribute.RouteDataAttribute;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.db.model.enums.ClusterType;

import java.util.Optional;

public class CleanupJob extends RouteJob {
    /**
     * Passed as the restore point name attribute of every cleanup request.
     */
    public static final String RESTORE_POINT_NAME = "";

    /**
     * Hands the type mapping to RouteJob, so the route depends on each cluster's type.
     */
    public CleanupJob() {
        super(CleanupJob::getRouteType);
    }

    /**
     * ADB maps to CLEANUP_BACKUP and ADPG to ADPG_CLEANUP_BACKUP. UNKNOWN throws
     * IllegalStateException, and any other constant throws IncompatibleClassChangeError.
     */
    public static RouteType getRouteType(ClusterType clusterType) {
        RouteType type;
        switch (clusterType) {
            case ADB:
                type = RouteType.CLEANUP_BACKUP;
                break;
            case ADPG:
                type = RouteType.ADPG_CLEANUP_BACKUP;
                break;
            case UNKNOWN:
                throw new IllegalStateException("Unknown cluster type");
            default:
                throw new IncompatibleClassChangeError();
        }

        return type;
    }

    @Override
    protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
        // A cluster with no backup configuration id throws a RuntimeException naming its name and
        // guid, so the route is not started.
        int backupConfigId = Optional.ofNullable(cluster)
                .map(ClusterEntity::getBackupConfigId)
                .orElseThrow(() -> new RuntimeException(String.format("Cluster %s with guid %s doesn't have backup configuration", cluster.getName(), cluster.getGuid())));
        exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, backupConfigId);
        exchangeDto.setRouteAttribute(RouteDataAttribute.RESTORE_POINT_NAME, RESTORE_POINT_NAME);
        exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    }
}
