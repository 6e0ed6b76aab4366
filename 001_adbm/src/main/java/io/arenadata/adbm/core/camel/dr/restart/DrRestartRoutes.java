/*
 * Camel direct endpoint names for the stream restart routes. They are shared by the route
 * configuration.
 */
package io.arenadata.adbm.core.camel.dr.restart;

public interface DrRestartRoutes {
    String DIRECT_CHECK_TERMINATE_LOCK =  "direct:drRestart_checkTerminateLock";
    String DIRECT_CHECK_EXECUTION_LOCK =  "direct:drRestart_checkExecutionLock";
    /**
     * Passed to createGrpcRequest rather than used as a plain direct endpoint.
     */
    String CHECK_STORAGE_READABILITY = "direct:drRestart_checkStorageReadability";
    String DIRECT_FINISH = "direct:drRestart_finish";
    String DIRECT_ERROR = "direct:drRestart_error";
}
