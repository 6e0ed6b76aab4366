/*
 * Quartz job that starts a backup of a fixed type on a cluster. It hands its RouteJob parent a way
 * to pick the route from the cluster type, and it fills the exchange with the cluster's backup
 * config id, the cluster id and a backup request. ADB clusters get START_BACKUP with delta
 * requests. ADPG clusters get ADPG_START_BACKUP with non-delta requests. UNKNOWN is rejected.
 * Subclasses only choose the backup type.
 */
package io.arenadata.adbm.core.scheduler.quartz.job.backup;

import io.arenadata.adbm.common.model.route.RouteType;
import io.arenadata.adbm.core.api.common.dto.ExchangeDto;
import io.arenadata.adbm.core.camel.common.model.attribute.RequestAttribute;
import io.arenadata.adbm.core.repository.pg.entity.cluster.ClusterEntity;
import io.arenadata.adbm.core.scheduler.quartz.job.RouteJob;
import io.arenadata.adbm.core.ui.model.BackupRequestDto;
import io.arenadata.adbm.core.ui.model.BackupTypeDto;
import io.arenadata.adbm.db.model.enums.ClusterType;

import java.util.Optional;

public class StartBackupJob extends RouteJob {
  /**
   * Set once by the subclass constructor and copied into each backup request built by
   * enrichExchangeDto.
   */
  private final BackupTypeDto backupTypeDto;

  public StartBackupJob(BackupTypeDto backupTypeDto) {
    // Passes the static mapping as a method reference, so the route comes from a ClusterType
    // instead of being fixed here.
    super(StartBackupJob::getRouteType);
    this.backupTypeDto = backupTypeDto;
  }

  public static RouteType getRouteType(ClusterType clusterType) {
    switch (clusterType) {
      case ADB: return RouteType.START_BACKUP;
      case ADPG: return RouteType.ADPG_START_BACKUP;
      case UNKNOWN: throw new IllegalStateException("Unknown cluster type");
      // Any constant not listed above ends here with an IncompatibleClassChangeError instead of
      // falling back to a route.
      default: throw new IncompatibleClassChangeError();
    }
  }


  @Override
  protected void enrichExchangeDto(ExchangeDto exchangeDto, ClusterEntity cluster) {
    // If the mapped config id is null, the Optional is empty and a RuntimeException naming the
    // cluster is thrown before the type switch runs.
    int backupConfigId = Optional.ofNullable(cluster)
        .map(ClusterEntity::getBackupConfigId)
        .orElseThrow(() -> new RuntimeException(String.format("Cluster %s with guid %s doesn't have backup configuration", cluster.getName(), cluster.getGuid())));

    // Delta flag of the request: set for ADB and cleared for ADPG, using the same cases as
    // getRouteType.
    boolean isDelta;
    switch (cluster.getType()) {
      case ADB:
        isDelta = true;
        break;
      case ADPG:
        isDelta = false;
        break;
      case UNKNOWN:
        throw new IllegalStateException("Unknown cluster type");
      default: throw new IncompatibleClassChangeError();
    }

    // Only the backup type and the delta flag vary; the second and fifth arguments stay null and
    // the fourth is always true.
    BackupRequestDto backupRequestDto = new BackupRequestDto(backupTypeDto, null, isDelta, true, null);
    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_CONFIG_ID, backupConfigId);
    exchangeDto.setRouteAttribute(RequestAttribute.TARGET_CLUSTER_ID, cluster.getId());
    exchangeDto.setRouteAttribute(RequestAttribute.BACKUP_REQUEST, backupRequestDto);
  }
}
