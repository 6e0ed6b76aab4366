/*
 * Single-method contract taking an agent's gRPC progress response for an action.
 */
package io.arenadata.adbm.core.service;

import ADBM.common.AdbmGrpcProgressResponse;

public interface ActionProgressService {
      void progressAction(AdbmGrpcProgressResponse agentProgressResponse);
}
