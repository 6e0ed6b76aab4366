/*
 * Endpoint URIs for the four direct routes of the verify-then-cleanup chain; each URI also serves
 * as its route id.
 */
package io.arenadata.adbm.core.camel.verifycleanupbackups;

public interface VerifyCleanupBackupsRoutes {
    String DIRECT_START_VERIFY_BACKUPS = "direct:verifyCleanupBackups_verifyBackups";
    String DIRECT_START_CLEANUP_BACKUPS = "direct:verifyCleanupBackups_cleanupBackups";
    String DIRECT_FINISH = "direct:verifyCleanupBackups_finish";
    String DIRECT_ERROR = "direct:verifyCleanupBackups_Error";
}
