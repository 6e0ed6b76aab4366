/*
 * Declares the asynchronous read operations behind the information views: agent segment lists for
 * a cluster given by name or by id, one cluster's database details, and the backup managers.
 */
package io.arenadata.adbm.core.api.ui.binary.info.service;

import io.arenadata.adbm.core.ui.model.AgentSegmentInfoDto;
import io.arenadata.adbm.core.ui.model.BackupManagerDto;
import io.arenadata.adbm.core.ui.model.DatabaseDto;
import io.vertx.core.Future;

import java.util.List;

public interface InformationService {

  Future<List<AgentSegmentInfoDto>> getAgentsInfo(String clusterName, boolean includeMirrors);

  Future<List<AgentSegmentInfoDto>> getAgentsInfo(int clusterId, boolean includeMirrors);

  Future<DatabaseDto> getDatabaseInfo(int clusterId);

  Future<List<BackupManagerDto>> getBackupManagerInfo();
}
