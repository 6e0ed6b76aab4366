/*
 * Holds the table names as string constants so that repository code can share one spelling. As
 * compile-time constants, their values are copied into every class that uses them, so changing one
 * means recompiling those classes too.
 */
package io.arenadata.adbm.core.repository.pg.entity;

public final class Tables {
    public static final String ACTION = "action";
    public static final String ACTION_PROGRESS = "action_progress";
    /**
     * Physical and logical backup configuration tables; the logical group spans its repository,
     * four storage kinds, backups, cluster settings and restores.
     */
    public static final String BACKUP_CONFIG = "backup_config";
    public static final String LOGICAL_BACKUP_CONFIG = "logical_backup_config";
    public static final String LOGICAL_BACKUP_REPOSITORY_CONFIG = "logical_backup_repository_config";
    /**
     * The constant name shortens the table name, so search by the string when matching schema
     * changes.
     */
    public static final String LOGICAL_DDS_STORAGE_CONFIG = "logical_data_domain_storage_config";
    public static final String LOGICAL_S3_STORAGE_CONFIG = "logical_s3_storage_config";
    public static final String LOGICAL_POSIX_STORAGE_CONFIG = "logical_posix_storage_config";
    public static final String LOGICAL_CIFS_STORAGE_CONFIG = "logical_cifs_storage_config";
    public static final String LOGICAL_BACKUP = "logical_backup";
    public static final String LOGICAL_CLUSTER_CONFIG = "logical_cluster_config";
    public static final String LOGICAL_RESTORE = "logical_restore";
    /**
     * Cluster and cluster group tables.
     */
    public static final String BACKUP = "backup";
    public static final String CLUSTER = "cluster";
    public static final String CLUSTER_GROUP = "cluster_group";
    public static final String CLUSTER_GROUP_MAP = "cluster_group_map";
    public static final String COPY_CONFIG = "copy_config";
    /**
     * Stream tables: the streams themselves, their history and their log.
     */
    public static final String STREAM = "stream";
    public static final String STREAM_HISTORY = "stream_history";
    public static final String STREAM_LOG = "stream_log";
    public static final String JOB_HISTORY = "job_history";
    /**
     * Restore tables, with one table per restore target kind: restore point, time and backup.
     */
    public static final String RESTORE = "restore";
    public static final String RESTORE_POINT = "restore_point";
    public static final String RESTORE_TABLES = "restore_tables";
    public static final String RESTORE_TARGET_RP = "restore_target_rp";
    public static final String RESTORE_TARGET_TIME = "restore_target_time";
    public static final String RESTORE_TARGET_BACKUP = "restore_target_backup";
    public static final String BACKUP_HISTORY = "backup_history";
    public static final String AGENT_RESPONSE = "agent_response";
    /**
     * Tables for cluster and cluster-action request parameters, the action context and cluster
     * locks.
     */
    public static final String CLUSTER_ACTION_REQUEST_PARAMETERS = "cluster_action_request_parameters";
    public static final String CLUSTER_REQUEST_PARAMETERS = "cluster_request_parameters";
    public static final String CLUSTER_ACTION_CONTEXT = "cluster_action_context";
    public static final String CLUSTER_LOCK = "cluster_lock";
    public static final String BACKUP_CONFIG_STORAGE = "backup_config_storage";
    public static final String BACKUP_STORAGE = "backup_storage";
    public static final String S3_STORAGE = "s3_storage";
    public static final String CERTIFICATE = "certificate";
}
