/*
 * Defines typed keys for data that a route builds up while it runs, stored in a RouteDataMap
 * rather than as named properties. Each constant is its own anonymous subclass and so its own key
 * object. RouteDataMap is a HashMap, and neither AbstractAttribute nor Jackson's TypeReference
 * overrides equals or hashCode. A value is therefore found only through the very constant it was
 * stored under, never through a new attribute with the same name.
 */
package io.arenadata.adbm.core.camel.common.model.attribute;

import io.arenadata.adbm.common.model.cluster.AdbVersion;
import io.arenadata.adbm.common.model.response.VerifyStoragesAccessResponse;
import io.arenadata.adbm.core.camel.adpg.deletebackup.dto.DeleteBackupData;
import io.arenadata.adbm.core.camel.logicalbackup.backup.delete.dto.LogicalBackupForDeletion;
import io.arenadata.adbm.core.camel.restore.common.dto.ConfigFilesForBackupDto;
import io.arenadata.adbm.core.camel.updates3sslcert.dto.UploadSslCertificateRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupInfo;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationRequest;
import io.arenadata.adbm.core.camel.verifybackups.dto.BackupsVerificationResult;
import io.arenadata.adbm.core.camel.verifybackups.dto.VerifyBackupInfo;
import io.arenadata.adbm.core.dto.action.ExceptionDto;
import io.arenadata.adbm.core.dto.cleanup.CleanupBackupDataDto;
import io.arenadata.adbm.core.model.cluster.ClusterTopologyMappingResult;
import io.arenadata.adbm.core.repository.pg.entity.backup.BackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backup.logical.LogicalBackupEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.BackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.backupconfig.logical.LogicalBackupConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.repositoryconfig.logical.LogicalBackupRepoConfigEntity;
import io.arenadata.adbm.core.repository.pg.entity.restore.logical.LogicalRestoreEntity;
import io.arenadata.adbm.core.repository.pg.entity.restorepoint.RestorePointEntity;
import io.arenadata.adbm.core.ui.model.AvailableClusterActionDto;
import java.time.LocalDateTime;
import java.util.List;
import java.util.UUID;

/**
 * Data of a route, kept in its RouteDataMap. Constants keep their empty body so the type argument
 * is readable at runtime.
 *
 * @param <T> data type
 */
public class RouteDataAttribute<T> extends AbstractAttribute<T> {

    public static final RouteDataAttribute<AdbVersion> ADB_VERSION = new RouteDataAttribute<>("ADB_VERSION") {
    };
    /**
     * ROOT_ACTION_ID and TERMINATING_ACTION_ID are both UUIDs, so the compiler does not catch one
     * swapped for the other.
     */
    public static final RouteDataAttribute<UUID> ROOT_ACTION_ID = new RouteDataAttribute<>("ROOT_ACTION_ID") {
    };
    public static final RouteDataAttribute<UUID> TERMINATING_ACTION_ID = new RouteDataAttribute<>("TERMINATING_ACTION_ID") {
    };
    /**
     * INITIAL_CLUSTER_ID and the three timeline keys below are Integer boxes. RouteDataMap.get
     * returns null for a key that was never stored, and unboxing that null into an int throws
     * NullPointerException.
     */
    public static final RouteDataAttribute<Integer> INITIAL_CLUSTER_ID = new RouteDataAttribute<>("INITIAL_CLUSTER_ID") {
    };
    public static final RouteDataAttribute<Integer> TIMELINE_ID = new RouteDataAttribute<>("TIMELINE_ID") {
    };
    public static final RouteDataAttribute<Integer> NEW_TIMELINE_ID = new RouteDataAttribute<>("NEW_TIMELINE_ID") {
    };
    public static final RouteDataAttribute<Integer> DATABASE_TIMELINE_ID = new RouteDataAttribute<>("DATABASE_TIMELINE_ID") {
    };
    /**
     * The value type is the full List<AvailableClusterActionDto>, so getType() yields the
     * parameterized list type, not just List.
     */
    public static final RouteDataAttribute<List<AvailableClusterActionDto>> ALLOWED_CLUSTER_ACTIONS = new RouteDataAttribute<>("ALLOWED_CLUSTER_ACTIONS") {
    };
    /**
     * EXCEPTION holds an ExceptionDto, not a Throwable.
     */
    public static final RouteDataAttribute<ExceptionDto> EXCEPTION = new RouteDataAttribute<>("EXCEPTION") {
    };
    /**
     * BACKUP and NEAREST_TO_RESTORE_TARGET_BACKUP share BackupEntity, so storing a value under the
     * wrong one still compiles.
     */
    public static final RouteDataAttribute<BackupEntity> BACKUP = new RouteDataAttribute<>("BACKUP") {
    };
    public static final RouteDataAttribute<BackupEntity> NEAREST_TO_RESTORE_TARGET_BACKUP = new RouteDataAttribute<>("NEAREST_TO_RESTORE_TARGET_BACKUP") {
    };
    /**
     * Three keys hold BackupConfigEntity values and one more holds only an id. Each is stored and
     * read separately.
     */
    public static final RouteDataAttribute<BackupConfigEntity> BACKUP_CONFIG = new RouteDataAttribute<>("BACKUP_CONFIG") {
    };
    public static final RouteDataAttribute<BackupConfigEntity> NEW_BACKUP_CONFIG = new RouteDataAttribute<>("NEW_BACKUP_CONFIG") {
    };
    public static final RouteDataAttribute<BackupConfigEntity> SOURCE_BACKUP_CONFIG = new RouteDataAttribute<>("SOURCE_BACKUP_CONFIG") {
    };
    /**
     * It has the same name as RequestAttribute.BACKUP_CONFIG_ID, but it is a distinct key kept in
     * this map, not among the exchange properties.
     */
    public static final RouteDataAttribute<Integer> BACKUP_CONFIG_ID = new RouteDataAttribute<>("BACKUP_CONFIG_ID") {
    };
    /**
     * A Boolean read with get is null when it was never stored, so test it with
     * Boolean.TRUE.equals rather than by unboxing.
     */
    public static final RouteDataAttribute<Boolean> NO_BACKUP_CONFIG = new RouteDataAttribute<>("NO_BACKUP_CONFIG") {
    };
    public static final RouteDataAttribute<UploadSslCertificateRequest> UPLOAD_S3_SSL_CERT_REQUEST = new RouteDataAttribute<>("UPLOAD_S3_SSL_CERT_REQUEST") {
    };
    public static final RouteDataAttribute<ConfigFilesForBackupDto> ADB_CONFIG_FILES_FOR_BACKUP = new RouteDataAttribute<>("ADB_CONFIG_FILES_FOR_BACKUP") {
    };
    public static final RouteDataAttribute<CleanupBackupDataDto> CLEANUP_BACKUP_DATA = new RouteDataAttribute<>("CLEANUP_BACKUP_DATA") {
    };
    /**
     * The same null rule applies as for NO_BACKUP_CONFIG.
     */
    public static final RouteDataAttribute<Boolean> IS_BACKUP_FOR_CLEANUP_EMPTY = new RouteDataAttribute<>("IS_BACKUP_FOR_CLEANUP_EMPTY") {
    };
    public static final RouteDataAttribute<DeleteBackupData> DELETE_BACKUP_DATA = new RouteDataAttribute<>("DELETE_BACKUP_DATA") {
    };
    public static final RouteDataAttribute<Integer> RESTORE_ID = new RouteDataAttribute<>("RESTORE_ID") {
    };
    public static final RouteDataAttribute<String> RESTORE_POINT_NAME = new RouteDataAttribute<>("RESTORE_POINT_NAME") {
    };
    /**
     * RESTORE_POINT_MAP holds a String, not a Map, as does CREATE_RESTORE_POINT_RESPONSE. Any
     * structure in them has to be parsed from the text by whoever reads them.
     */
    public static final RouteDataAttribute<String> RESTORE_POINT_MAP = new RouteDataAttribute<>("RESTORE_POINT_MAP") {
    };
    public static final RouteDataAttribute<Integer> RESTORE_POINT_BACKUP_CONFIG_ID = new RouteDataAttribute<>("RESTORE_POINT_BACKUP_CONFIG_ID") {
    };
    public static final RouteDataAttribute<String> CREATE_RESTORE_POINT_RESPONSE = new RouteDataAttribute<>("CREATE_RESTORE_POINT_RESPONSE") {
    };
    /**
     * LATEST_RESTORE_POINT and LAST_SUCCESSFUL_RESTORE_POINT share RestorePointEntity, so the
     * compiler does not tell them apart.
     */
    public static final RouteDataAttribute<RestorePointEntity> LATEST_RESTORE_POINT = new RouteDataAttribute<>("LATEST_RESTORE_POINT") {
    };
    public static final RouteDataAttribute<RestorePointEntity> LAST_SUCCESSFUL_RESTORE_POINT = new RouteDataAttribute<>("LAST_SUCCESSFUL_RESTORE_POINT") {
    };
    public static final RouteDataAttribute<ClusterTopologyMappingResult> TOPOLOGY_MAPPING_RESULT = new RouteDataAttribute<>("TOPOLOGY_MAPPING_RESULT") {
    };
    /**
     * The request and the result of backup verification are separate keys with their own types.
     */
    public static final RouteDataAttribute<BackupsVerificationRequest> BACKUPS_VERIFICATION_REQUEST = new RouteDataAttribute<>("BACKUPS_VERIFICATION_REQUEST") {
    };
    public static final RouteDataAttribute<BackupsVerificationResult> BACKUPS_VERIFICATION_RESULT = new RouteDataAttribute<>("BACKUPS_VERIFICATION_RESULT") {
    };
    public static final RouteDataAttribute<BackupInfo> PHYSICAL_BACKUP_INFO = new RouteDataAttribute<>("PHYSICAL_BACKUP_INFO") {
    };
    public static final RouteDataAttribute<VerifyBackupInfo> VERIFY_BACKUP_INFO = new RouteDataAttribute<>("VERIFY_BACKUP_INFO") {
    };
    public static final RouteDataAttribute<VerifyStoragesAccessResponse> VERIFY_STORAGES_ACCESS_RESPONSE = new RouteDataAttribute<>("VERIFY_STORAGES_ACCESS_RESPONSE") {
    };
    public static final RouteDataAttribute<LogicalBackupConfigEntity> NEW_LOGICAL_BACKUP_CONFIG = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP_CONFIG") {
    };
    public static final RouteDataAttribute<LogicalBackupRepoConfigEntity> NEW_LOGICAL_BACKUP_REPO_CONFIG = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP_REPO_CONFIG") {
    };
    public static final RouteDataAttribute<Integer> BACKUP_REPO_CONFIG_ID = new RouteDataAttribute<>("BACKUP_REPO_CONFIG_ID") {
    };
    /**
     * NEW_LOGICAL_BACKUP and LOGICAL_BACKUP share LogicalBackupEntity. LOGICAL_BACKUP also has a
     * same-named key in RequestAttribute, which is a different key.
     */
    public static final RouteDataAttribute<LogicalBackupEntity> NEW_LOGICAL_BACKUP = new RouteDataAttribute<>("NEW_LOGICAL_BACKUP") {
    };
    public static final RouteDataAttribute<LogicalBackupEntity> LOGICAL_BACKUP = new RouteDataAttribute<>("LOGICAL_BACKUP") {
    };
    /**
     * LOGICAL_BACKUPS_FOR_DELETION is typed as a single LogicalBackupForDeletion object, not a
     * list.
     */
    public static final RouteDataAttribute<LogicalBackupForDeletion> LOGICAL_BACKUPS_FOR_DELETION = new RouteDataAttribute<>("LOGICAL_BACKUPS_FOR_DELETION") {
    };
    /**
     * LocalDateTime carries no zone or offset, so whoever writes it and whoever reads it must use
     * the same local time basis.
     */
    public static final RouteDataAttribute<LocalDateTime> LOGICAL_BACKUP_DELETING_RIGHT_BORDER = new RouteDataAttribute<>("LOGICAL_BACKUP_DELETING_RIGHT_BORDER") {
    };
    public static final RouteDataAttribute<LogicalRestoreEntity> NEW_LOGICAL_RESTORE = new RouteDataAttribute<>("NEW_LOGICAL_RESTORE") {
    };

    /**
     * A key made here without an empty body has only the type variable T as its type. By the
     * identity rule above, it also never matches any constant.
     */
    public RouteDataAttribute(String attributeName) {
        super(attributeName);
    }
}
