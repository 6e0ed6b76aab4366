/*
 * Endpoint names for the verify restore point routes; the four direct URIs also serve as route
 * ids.
 */
package io.arenadata.adbm.core.camel.verifyrestorepoint;

/**
 * Interface of routes of verify restore point operation
 */
public interface VerifyRestorePointRoutes {
    String DIRECT_GET_NEAREST_TO_RESTORE_POINT_VALID_BACKUP = "direct:verifyRestorePoint_getNearestToRestorePointValidBackup";
    String DIRECT_COMPARE_TOPOLOGIES_POST_PROCESS = "direct:verifyRestorePoint_compareTopologiesPostProcess";
    String DIRECT_ERROR = "direct:verifyRestorePoint_error";
    String DIRECT_VERIFY_RESTORE_POINT_ON_AGENTS = "direct:verifyRestorePoint_verifyRpInAgents";
    /**
     * This name has no "direct:" prefix because it is only passed to createGrpcRequest to build an
     * endpoint.
     */
    String VERIFY_RESTORE_POINT_FINISH = "verifyRestorePoint_finish";
}
