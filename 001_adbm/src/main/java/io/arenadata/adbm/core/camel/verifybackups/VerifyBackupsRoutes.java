/*
 * Endpoint names for the verify-backups routes. Values with the "direct:" prefix are complete
 * direct endpoint URIs. Bare values are passed to createGrpcRequest, which builds the actual
 * endpoint.
 */
package io.arenadata.adbm.core.camel.verifybackups;

/**
 * Interface fields are implicitly public static final, so these act as shared constants.
 */
public interface VerifyBackupsRoutes {

    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:verifyBackups_getClusterTopology";
    String DIRECT_CHECK_CLUSTER_NEEDS_NEW_BACKUP_CONFIG = "direct:verifyBackups_checkClusterNeedsNewBackupConfig";
    String DIRECT_GET_LATEST_BACKUP_CONFIG = "direct:verifyBackups_getLatestBackupConfig";
    String DIRECT_REAPPLY_BACKUP_CONFIG = "direct:verifyBackups_reapplyBackupConfig";
    /**
     * Every failure path and the exception handler in the route configuration send exchanges here.
     */
    String DIRECT_ERROR = "direct:verifyBackups_error";

    String DIRECT_CREATE_PGBACKREST_CONFIG_FILES_ON_AGENTS = "direct:verifyBackups_createPgBackRestConfigFilesOnAgents";

    String DIRECT_COPY_S3_CERTIFICATE_FROM_MASTER = "direct:verifyBackups_copyS3CertificateFromMaster";
    String DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST = "direct:verifyBackups_createUpdateS3SslCertificateRequest";

    /**
     * The bare names become route ids through their built endpoints, so each must stay unique
     * across the route set.
     */
    String VERIFY_STORAGE = "verifyBackups_verifyStorage";
    String VERIFY_STORAGE_RESPONSE_PROCESS = "verifyBackups_verifyStorageResponseProcess";

    String GET_BACKUP_INFO_ON_AGENTS = "verifyBackups_getBackupInfoInAgents";
    String GET_BACKUP_INFO_POST_PROCESS = "verifyBackups_getBackupInfoPostProcess";

    String UPDATE_CLUSTER_ACTION_LIST = "verifyBackups_updateClusterActionList";

    /**
     * Last step before the child response is sent back to the parent action.
     */
    String DIRECT_VERIFY_BACKUP_FINISH = "direct:verifyBackups_finish";

    /**
     * The send and get-response steps run only when backup verification is requested and not
     * skipped.
     */
    String VERIFY_BACKUP_SEND_REQUEST_PROCESS = "verifyBackups_verifyBackupSendRequestProcess";
    String VERIFY_BACKUP_GET_RESPONSE_PROCESS = "verifyBackups_verifyBackupGetResponseProcess";
}
