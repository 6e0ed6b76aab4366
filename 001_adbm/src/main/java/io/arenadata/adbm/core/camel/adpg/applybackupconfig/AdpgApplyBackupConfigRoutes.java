/*
 * Holds the endpoint names used by the backup config apply routes, each serving as both a route id
 * and a from/to target.
 */
package io.arenadata.adbm.core.camel.adpg.applybackupconfig;

public interface AdpgApplyBackupConfigRoutes {
    /**
     * Entry point of the chain, the first route to receive the exchange.
     */
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:adpg_applyBackupConfig_getClusterTopology";
    String DIRECT_PERSIST_DRAFT_BACKUP_CONFIG = "direct:adpg_applyBackupConfig_persistDraft";
    String DIRECT_UPDATE_CLUSTER_VERSION = "direct:adpg_applyBackupConfig_updateClusterVersion";
    String DIRECT_CHECK_S3_CA_CERT = "direct:adpg_applyBackupConfig_checkS3CaCertificate";
    String DIRECT_CREATE_UPDATE_S3_SSL_CERT_REQUEST = "direct:adpg_applyBackupConfig_createUpdateS3SslCertificateRequest";
    String DIRECT_VERIFY_STORAGE = "direct:adpg_applyBackupConfig_verifyStorage";
    /**
     * Has no direct: prefix, like the four other plain names below. It is passed to
     * createGrpcRequest to build an endpoint rather than used as a URI itself.
     */
    String VERIFY_STORAGE_RESPONSE_PROCESS = "adpg_applyBackupConfig_verifyStorageResponseProcess";
    String DIRECT_APPLY_ARCHIVE_SETTINGS = "direct:adpg_applyBackupConfig_applyArchiveSettings";
    /**
     * Used only on the branch where archive settings are applied.
     */
    String CLUSTER_HEALTH_CHECK = "adpg_applyBackupConfig_clusterHealthCheck";
    String RESTART_CLUSTER = "adpg_applyBackupConfig_restartCluster";
    String APPLY_BACKUP_CONFIG_AGENTS = "adpg_applyBackupConfig_onAgents";
    String APPLY_BACKUP_CONFIG_PERSIST_RESULT = "adpg_applyBackupConfig_persistResult";
    String DIRECT_UPDATE_CLUSTER_ACTION_LIST = "direct:adpg_applyBackupConfig_updateClusterActionList";
    String DIRECT_APPLY_BACKUP_CONFIG_FINISH = "direct:adpg_applyBackupConfig_finish";
    /**
     * Also returned by getErrorReplyTo, so every failure path converges on this route.
     */
    String DIRECT_ERROR = "direct:adpg_applyBackupConfig_error";
}
