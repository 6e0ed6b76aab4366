/*
 * Endpoint URIs and names for the verify routes. The direct: constants double as route ids.
 */
package io.arenadata.adbm.core.camel.dr.verify;

public interface DrVerifyRoutes {
    String DIRECT_GET_TARGET_CLUSTER_TOPOLOGY = "direct:drVerify_getTargetClusterTopology";
    String DIRECT_GET_SOURCE_CLUSTER_TOPOLOGY = "direct:drVerify_getSourceClusterTopology";
    String DIRECT_COPY_S3_CA_CERTS_ON_AGENTS = "direct:drVerify_copyS3CaCertsOnAgents";
    String DIRECT_STREAM_VERIFY_STORAGE_READABILITY = "direct:drVerify_storageReadability";
    String DIRECT_CHECK_BACKUPS_VERIFICATION_RESULT = "direct:drVerify_checkBackupsVerificationResult";
    String DIRECT_CHECK_GROUP_CONSISTENCY = "direct:drVerify_checkGroupConsistency";
    String DIRECT_CREATE_STREAM_CONFIGURATION = "direct:drVerify_createStreamConfiguration";
    String DIRECT_VERIFY_S3_STORAGE = "direct:drVerify_verifyS3Storage";
    String DIRECT_ERROR = "direct:drVerify_error";

    /**
     * These names carry no direct: scheme because they are passed to createGrpcRequest, and the
     * endpoint string it builds, not the name itself, becomes the route id.
     */
    String FINISH = "drVerify_finish";
    String VERIFY_BACKUP = "drVerify_verifyBackups";
}
