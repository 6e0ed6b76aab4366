/*
 * Holds the endpoint names of the resume routes. CHECK_STORAGE_READABILITY and GET_CONTROL_DATA
 * are not used as endpoints directly; they are passed to createGrpcRequest.
 */
package io.arenadata.adbm.core.camel.dr.resume;

public interface DrResumeRoutes {
    String DIRECT_CHECK_TERMINATE_LOCK = "direct:drResume_checkTerminateLock";
    String DIRECT_CHECK_EXECUTION_LOCK = "direct:drResume_checkExecutionLock";
    String CHECK_STORAGE_READABILITY = "direct:drResume_checkStorageReadability";
    String GET_CONTROL_DATA = "drResume_getControlData";
    String DIRECT_FINISH = "direct:drResume_finish";
    String DIRECT_ERROR = "direct:drResume_error";
}
