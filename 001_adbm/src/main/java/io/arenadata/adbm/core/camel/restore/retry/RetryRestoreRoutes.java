/*
 * Holds the direct endpoint URIs that link the retry-restore routes, so each sender and each
 * consumer uses the same string.
 */
package io.arenadata.adbm.core.camel.restore.retry;

/**
 * Interface fields are implicitly public static final, which lets the route class import them
 * statically.
 */
public interface RetryRestoreRoutes {
    String DIRECT_RETRY_RESTORE_START = "direct:retryRestore_start";
    String DIRECT_CHECK_BACKUP = "direct:retryRestore_checkBackup";
    String DIRECT_FINISH = "direct:retryRestore_finish";
    String DIRECT_START_RESTORE_COMMAND_IF_NEED = "direct:retryRestore_startRestoreCommandIfneed";
    String DIRECT_RECOVER_ADB_CLUSTER = "direct:retryRestore_recoverAdbCluster";
    String DIRECT_CHECK_CLUSTER_STOPPED = "direct:retryRestore_checkClusterIsStopped";
    String DIRECT_ERROR = "direct:retryRestore_error";
}
