/*
 * Holds the endpoint URIs shared with the route configuration through a static import; each value
 * also serves as its route's id. Most are direct endpoints. CREATE_STORAGE_CONFIG_POST_PROCESS has
 * no "direct:" prefix because it is passed to createGrpcRequest, which builds the actual endpoint
 * from it.
 */
package io.arenadata.adbm.core.camel.logicalbackup.repoconfig.create;

public interface CreateLogicalBackupRepoConfigRoutes {

    String DIRECT_SAVE_CONFIG_DATA = "direct:createLogicalBackupRepoConfig_saveConfigData";
    String CREATE_STORAGE_CONFIG_POST_PROCESS = "createLogicalBackupRepoConfig_createStorageConfigPostProcess";
    String DIRECT_SAVE_S3_CERTIFICATES = "direct:createLogicalBackupRepoConfig_saveS3Certs";
    String DIRECT_SAVE_S3_PLUGIN_CONFIG = "direct:createLogicalBackupRepoConfig_saveS3PluginConfig";
    String DIRECT_SAVE_DDBOOST_PLUGIN_CONFIG = "direct:createLogicalBackupRepoConfig_saveDdboostConfig";
    String DIRECT_GET_CLUSTER_TOPOLOGY = "direct:createLogicalBackupRepoConfig_getClusterTopology";
    String DIRECT_CREATE_STORAGE_CONFIG_ENTITY = "direct:createLogicalBackupRepoConfig_createStorageConfigEntity";
    String DIRECT_FINISH = "direct:createLogicalBackupRepoConfig_finish";
    String DIRECT_ERROR = "direct:createLogicalBackupRepoConfig_error";
}
