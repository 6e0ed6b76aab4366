/*
 * Gathers the endpoint names of the backup verification routes as shared string constants, so that
 * route definitions and callers use the same identifiers. Values with the direct: prefix are Camel
 * direct endpoint URIs, which are called synchronously within the same Camel context.
 */
package io.arenadata.adbm.core.camel.adpg.verifybackups;

public interface AdpgVerifyBackupsRoutes
{
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_verifyBackups_getClusterTopology";
    String DIRECT_CREATE_ACTIVE_ACTION = "direct:adpg_verifyBackups_createActiveAction";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:adpg_verifyBackups_checkClusterNeedsNewBackupConfig";
    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:adpg_verifyBackups_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:adpg_verifyBackups_reapplyBackupConfig";
    String DIRECT_ERROR = "direct:adpg_verifyBackups_error";
    String DIRECT_CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS = "direct:adpg_verifyBackups_createPgBackRestConfigFilesOnAgents";
    String DIRECT_CHECK_S3_CERTIFICATE = "direct:adpg_verifyBackups_checkS3Certificate";
    String DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST = "direct:adpg_verifyBackups_createUpdateS3SslCertificateRequest";

    /**
     * Unlike the constants above, these values have no direct: scheme, so they are plain
     * identifiers rather than endpoint URIs.
     */
    String VERIFY_STORAGE = "adpg_verifyBackups_verifyStorage";
    String VERIFY_STORAGE_RESPONSE_PROCESS = "adpg_verifyBackups_verifyStorageResponseProcess";
    String GET_BACKUP_INFO_ON_AGENTS = "adpg_verifyBackups_getBackupInfoInAgents";
    String GET_BACKUP_INFO_POST_PROCESS = "adpg_verifyBackups_getBackupInfoPostProcess";

    /**
     * The finishing endpoint is again a direct: URI, so a route can call it.
     */
    String DIRECT_VERIFY_BACKUP_FINISH = "direct:adpg_verifyBackups_finish";

    String VERIFY_BACKUP_SEND_REQUEST_PROCESS = "adpg_verifyBackups_verifyBackupSendRequestProcess";
    String VERIFY_BACKUP_GET_RESPONSE_PROCESS = "adpg_verifyBackups_verifyBackupGetResponseProcess";
}
