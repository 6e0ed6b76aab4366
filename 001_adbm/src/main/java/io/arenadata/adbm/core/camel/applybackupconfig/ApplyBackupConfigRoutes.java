package io.arenadata.adbm.core.camel.applybackupconfig;

/**
 * Constants prefixed with direct: are Camel direct endpoint URIs, called synchronously inside the
 * same CamelContext. The others have no scheme prefix, so they cannot be used as an endpoint URI
 * as they stand.
 */
public interface ApplyBackupConfigRoutes {
    //Get ArchiveMode which was sent as request query param
    String DIRECT_GET_ARCHIVE_MODE = "direct:applyBackupConfig_getArchiveMode";
    //Get archive mode from user
    String CREATE_ARCHIVE_MODE_FROM_RESPONSE = "applyBackupConfig_createArchiveModeFromResponse";
    //Generate archive command based on config and archive mode
    String DIRECT_GET_ACTUAL_ARCHIVE_COMMAND = "direct:applyBackupConfig_getActualArchiveCommand";
    //Do compare and set for archive command
    String DIRECT_CAS_ARCHIVE_COMMAND = "direct:applyBackupConfig_casArchiveCommand";
    //Check whether s3 certificate is not empty
    String DIRECT_APPLY_BACKUP_CONFIG_CHECK_S3_CA_CERT = "direct:applyBackupConfig_checkS3CaCertificate";
    //Update s3 ssl certificate to not none
    String DIRECT_APPLY_BACKUP_CONFIG_CREATE_UPDATE_S3_SSL_CERT_REQUEST = "direct:applyBackupConfig_createUpdateS3SslCertificateRequest";
    //Get current ADB cluster topology
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:applyBackupConfig_getCurrentClusterTopology";
    //Error route
    String DIRECT_ERROR = "direct:applyBackupConfig_error";
    //Direct for verify storage
    String DIRECT_VERIFY_STORAGE = "direct:applyBackupConfig_verifyStorage";
    //Verify storage response processing
    String VERIFY_STORAGE_RESPONSE_PROCESS = "applyBackupConfig_verifyStorageResponseProcess";
    //Copy S3 certificate from master segment host to file system of the core
    String COPY_S3_CERTIFICATE_FROM_MASTER = "applyBackupConfig_copyS3CertificateFromMaster";
    /**
     * Direct for loading the latest backup config.
     */
    String DIRECT_APPLY_BACKUP_CONFIG_GET_LATEST_BACKUP_CONFIG = "direct:applyBackupConfig_getLatestBackupConfig";
    String APPLY_BACKUP_CONFIG_CHECK_BACKUP_CONFIG = "applyBackupConfig_checkBackupConfig";
    //Direct for communication with agents
    String DIRECT_APPLY_BACKUP_CONFIG_AGENTS = "direct:applyBackupConfig_onAgents";
    //Persist verifying result
    String APPLY_BACKUP_CONFIG_PERSIST_RESULT = "applyBackupConfig_persistResult";
    //Persist draft with 'is_valid' flag
    String DIRECT_APPLY_BACKUP_CONFIG_PERSIST_DRAFT = "direct:applyBackupConfig_persistDraft";
    //Persist verified backup-config with success message from agents
    String DIRECT_APPLY_BACKUP_CONFIG_PERSIST_VERIFIED = "direct:applyBackupConfig_persistVerified";
    /**
     * Direct for setting up archive mode. CheckBackupConfigProcessor sets
     * IS_NEED_TO_SETUP_ARCHIVE_MODE for this step.
     */
    String DIRECT_SETUP_ARCHIVE_MODE = "direct:applyBackupConfig_setupArchiveMode";
    /**
     * CheckBackupConfigProcessor sets IS_NEED_TO_SETUP_ARCHIVE_COMMAND for this step.
     */
    String SETUP_ARCHIVE_COMMAND = "applyBackupConfig_setupArchiveCommand";
    String MANAGE_CLUSTER = "applyBackupConfig_manageCluster";
    /**
     * Restart and reload are separate directs, so a config change can take either path.
     */
    String DIRECT_RESTART_ADB_CLUSTER = "direct:applyBackupConfig_restartAdbCluster";
    String DIRECT_RELOAD_ADB_CONFIG = "direct:applyBackupConfig_reloadAdbConfig";
    String DIRECT_UPDATE_CLUSTER_ACTION_LIST = "direct:applyBackupConfig_updateClusterActionList";
    String DIRECT_APPLY_BACKUP_CONFIG_FINISH = "direct:applyBackupConfig_finish";
}
