/*
 * Holds the direct endpoint URIs that link the verify, cleanup, finish and error routes; each URI
 * also serves as its route's id.
 */
package io.arenadata.adbm.core.camel.adpg.verifycleanupbackups;

public interface AdpgVerifyCleanupBackupsRoutes {
    String DIRECT_START_VERIFY_BACKUPS = "direct:adpg_verifyCleanupBackups_verifyBackups";
    String DIRECT_START_CLEANUP_BACKUPS = "direct:adpg_verifyCleanupBackups_cleanupBackups";
    String DIRECT_FINISH = "direct:adpg_verifyCleanupBackups_finish";
    String DIRECT_ERROR = "direct:adpg_verifyCleanupBackups_error";
}
