/*
 * Contract for agent and segment information of a cluster, database details per command type, and
 * agent role actualization.
 */
package io.arenadata.adbm.core.service;

import ADBM.agent.CommandType;

import io.arenadata.adbm.core.dto.stub.AgentByRoleMaps;
import io.arenadata.adbm.core.dto.stub.AgentServerStub;
import io.arenadata.adbm.core.model.cluster.AgentSegmentInfo;
import io.arenadata.adbm.core.ui.model.DatabaseDto;

import java.util.List;

public interface AgentServerInfoService {
  List<AgentSegmentInfo> getAgentSegmentInfoList(int clusterId);
  List<AgentSegmentInfo> getAgentInfoList(int clusterId);
  /**
   * Unlike its siblings, it is keyed by backup config id and takes an agent stub and role maps.
   */
  List<AgentSegmentInfo> getAgentSegmentInfoListWithRetry(int backupConfigId, AgentServerStub agentInfoServer, AgentByRoleMaps agentByRoleMaps);
  DatabaseDto getDatabaseInfo(int clusterId, CommandType cmdType);
  /**
   * Pairs with getDatabaseInfo through the same cluster id and command type key.
   */
  void resetDatabaseInfo(int clusterId, CommandType cmdType);
  void actualizeAgentsRoles(int clusterId);
  /**
   * Forced variant of actualizeAgentsRoles with the same cluster id argument.
   */
  void actualizeAgentsRolesForcibly(int clusterId);
}
