/*
 * Endpoint names for the standby recovery routes. The direct: entries are in-memory Camel
 * endpoints, and RECOVER_STANDBY_FINISH is a plain name passed to createGrpcRequest.
 */
package io.arenadata.adbm.core.camel.recover.standby;

public interface RecoverStandbyRoutes {
    String DIRECT_FINISH = "direct:recoverStandby_finish";
    String DIRECT_ERROR = "direct:recoverStandby_error";
    String DIRECT_RECREATE_STANDBY = "direct:recoverStandby_recreateStandBy";

    String RECOVER_STANDBY_FINISH = "recoverStandby_finish";
}
