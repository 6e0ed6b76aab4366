/*
 * Takes one cluster issue request received from an agent.
 */
package io.arenadata.adbm.core.service;

import ADBM.common.ClusterIssueRequest;

public interface AgentClusterIssueService {
  void processClusterIssue(ClusterIssueRequest request);
}
