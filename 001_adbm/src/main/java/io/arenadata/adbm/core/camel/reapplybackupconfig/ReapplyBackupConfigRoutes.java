/*
 * Holds the endpoint names shared with the route builder, which imports them statically. Names
 * with the direct: prefix serve as both endpoints and route ids. The three unprefixed names, plus
 * the storage-version name, are passed to createGrpcRequest.
 */
package io.arenadata.adbm.core.camel.reapplybackupconfig;

public interface ReapplyBackupConfigRoutes {
    String DIRECT_GET_OUTDATED_STORAGE_CONFIGS = "direct:reapplyBackupConfig_getOutdatedStorageConfigs";
    String DIRECT_REAPPLY_STORAGE_CONFIG_LOOP = "direct:reapplyBackupConfig_reapplyStorageConfigLoop";

    String CREATE_DRAFT_PGBACKREST_CONFIG = "reapplyBackupConfig_createDraftPgBackrestConfig";
    String DIRECT_VERIFY_DRAFT_STORAGE_CONFIG = "direct:reapplyBackupConfig_verifyDraftStorageConfig";
    String VERIFY_DRAFT_STORAGE_CONFIG_RESPONSE_PROCESS = "reapplyBackupConfig_verifyDraftStorageConfigResponseProcess";
    String DIRECT_CHECK_STANZA_EXISTS = "direct:reapplyBackupConfig_checkStanzaExists";
    String REPLACE_WITH_DRAFT_PGBACKREST_CONFIG = "reapplyBackupConfig_replaceWithDraftPgBackrestConfig";
    /**
     * Passed to createGrpcRequest despite its direct: prefix. No route is built on this raw name,
     * only on the endpoint built from it.
     */
    String DIRECT_UPDATE_BACKUP_CONFIG_STORAGE_VERSION
        = "direct:reapplyBackupConfig_updateBackupConfigStorageVersion";
    String DIRECT_CHECK_IF_ACTIVE_BACKUP_CONFIG_REAPPLY_FAILED
        = "direct:reapplyBackupConfig_checkIfActiveBackupConfigReapplyFailed";

    String DIRECT_FINISH = "direct:reapplyBackupConfig_finish";
    /**
     * Also returned by getErrorReplyTo.
     */
    String DIRECT_ERROR = "direct:reapplyBackupConfig_error";
}
