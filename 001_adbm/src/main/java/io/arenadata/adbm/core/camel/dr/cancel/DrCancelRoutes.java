/*
 * Endpoint URIs for the DR cancel routes; each one serves as both a consumer URI and its route id.
 */
package io.arenadata.adbm.core.camel.dr.cancel;

public interface DrCancelRoutes {
    String DIRECT_CHECK_TERMINATE_LOCK = "direct:drCancel_checkTerminateLock";
    String DIRECT_CHECK_EXECUTION_LOCK = "direct:drCancel_checkExecutionLock";
    String DIRECT_CANCEL_STREAM = "direct:drCancel_CancelStream";
    String DIRECT_FINISH = "direct:drCancel_finish";
    String DIRECT_ERROR = "direct:drCancel_error";
}
