/*
 * Endpoint names for the table-restore routes. The direct: URIs are in-process route entries,
 * while the GRPC_ names are bare identifiers that the route configuration passes to
 * createGrpcRequest to build gRPC endpoints.
 */
package io.arenadata.adbm.core.camel.restore.table;

public interface TableRestoreRoutes {
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:tableRestore_checkClusterNeedsNewBackupConfig";
    String DIRECT_START_VERIFICATION_BACKUPS = "direct:tableRestore_startVerificationBackups";

    String DIRECT_START_TABLE_RESTORE = "direct:tableRestore_processRestoreRequest";
    String DIRECT_CREATE_RESTORE_ENTITY = "direct:tableRestore_createRestoreEntity";
    String DIRECT_CHECK_BACKUP_STATUS = "direct:tableRestore_checkBackupStatus";
    String DIRECT_FETCH_DATA_FOR_RESTORE = "direct:tableRestore_fetchDataForRestoreStart";
    /**
     * Same text as the literal the route configuration passes to createGrpcRequest for the fetch
     * step.
     */
    String GRPC_FETCH_DATA_FOR_RESTORE = "tableRestore_fetchDataForRestore";

    String DIRECT_RESTORE_TABLES = "direct:tableRestore_restoreTables";

    String GRPC_RESTORE_TABLE = "tableRestore_restoreTable";
    String DIRECT_RESTORE_TABLE_LOOP = "direct:tableRestore_restoreTableLoop";
    /**
     * Error reply target of the restore-table gRPC request; its route updates the table status and
     * rejoins the loop.
     */
    String DIRECT_RESTORE_TABLE_ERROR = "direct:tableRestore_restoreTableError";

    String DIRECT_CLEANUP_TEMP_DATA = "direct:tableRestore_cleanupTempData";
    String GRPC_CLEANUP_TEMP_DATA = "tableRestore_cleanupTempDataResponse";
    String DIRECT_FINISH = "direct:tableRestore_finish";

    String DIRECT_ERROR = "direct:tableRestore_error";
}
