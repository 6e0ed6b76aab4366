/*
 * Endpoint names shared by the logical backup creation routes; each direct: URI serves as both
 * route id and entry point.
 */
package io.arenadata.adbm.core.camel.logicalbackup.backup.create;

public interface CreateLogicalBackupRoutes {
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:createLogicalBackup_getClusterTopology";
    String DIRECT_UPDATE_BACKUP_STATUS = "direct:createLogicalBackup_updateBackupStatus";
    String DIRECT_CREATE_BACKUP_ENTITY = "direct:createLogicalBackup_createEntity";
    String DIRECT_START_LOGICAL_BACKUP = "direct:createLogicalBackup_startLogicalBackup";
    /**
     * Has no scheme because it is a name passed to createGrpcRequest, which builds the actual
     * endpoint.
     */
    String PROCESS_LOGICAL_BACKUP_RESPONSE = "createLogicalBackup_processLogicalBackupResponse";
    String DIRECT_FINISH = "direct:createLogicalBackup_finish";
    String DIRECT_ERROR = "direct:createLogicalBackup_error";
}
