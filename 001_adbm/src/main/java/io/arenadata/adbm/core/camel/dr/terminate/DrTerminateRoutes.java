/*
 * Endpoint URIs of the terminate routes; each value is also used as its route id, so each must
 * stay unique within the Camel context.
 */
package io.arenadata.adbm.core.camel.dr.terminate;

public interface DrTerminateRoutes {
    String DIRECT_CHECK_TERMINATE_LOCK = "direct:drTerminate_checkTerminateLock";
    String DIRECT_CHECK_EXECUTION_LOCK = "direct:drTerminate_checkExecutionLock";
    String DIRECT_TERMINATE_STREAM = "direct:drTerminate_terminateStream";
    String DIRECT_FINISH = "direct:drTerminate_finish";
    String DIRECT_ERROR = "direct:drTerminate_error";
}
