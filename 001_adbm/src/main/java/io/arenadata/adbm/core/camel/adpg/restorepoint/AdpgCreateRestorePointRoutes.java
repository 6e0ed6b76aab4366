/*
 * Endpoint names for restore-point creation: "direct:" values are in-process route URIs, and bare
 * names are passed to createGrpcRequest to build gRPC endpoints.
 */
package io.arenadata.adbm.core.camel.adpg.restorepoint;

public interface AdpgCreateRestorePointRoutes {
    String DIRECT_CREATE_RESTORE_POINT_COMMAND = "direct:adpg_createRestorePoint_createCommand";
    String EXECUTE_COMMAND_MANUAL_SWITCH_OFF = "adpg_createRestorePoint_executeCommandManualSwitchOff";
    String CREATE_RESTORE_POINT_FINISH = "adpg_createRestorePoint_finish";
    String DIRECT_FINISH = "direct:adpg_createRestorePoint_finish";
    String DIRECT_ERROR = "direct:adpg_createRestorePoint_error";
}
