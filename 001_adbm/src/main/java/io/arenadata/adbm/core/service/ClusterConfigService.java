/*
 * Links backup configs to clusters. It creates, removes or cleans up the link by backup config id
 * and looks up either side.
 */
package io.arenadata.adbm.core.service;

import io.arenadata.adbm.core.repository.pg.dto.ClusterConfigCreateDto;

import java.util.Optional;

public interface ClusterConfigService {
  void create(ClusterConfigCreateDto clusterConfigCreateDto);
  void remove(int backupConfigId);
  void cleanup(int backupConfigId);
  /**
   * Returns a boxed Integer, while getLatestBackupConfigId wraps its result in an Optional.
   */
  Integer getClusterId(int backupConfigId);
  Optional<Integer> getLatestBackupConfigId(int clusterId);
}
