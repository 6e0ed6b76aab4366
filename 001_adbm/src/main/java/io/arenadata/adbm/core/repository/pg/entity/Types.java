/*
 * Holds the names of database types as string constants, mostly status, type, mode and unit names.
 * As with the table names, each value is inlined into the classes that use it, so a rename needs
 * those classes recompiled as well.
 */
package io.arenadata.adbm.core.repository.pg.entity;

public final class Types {
    /**
     * Action types: kind, status and origin.
     */
    public static final String ACTION_TYPE = "action_type";
    public static final String ACTION_STATUS = "action_status";
    public static final String ACTION_ORIGIN = "action_origin";
    /**
     * Backup and logical backup kinds and statuses; the logical restore status sits among them.
     */
    public static final String BACKUP_TYPE = "backup_type";
    public static final String BACKUP_STATUS = "backup_status";
    public static final String LOGICAL_BACKUP_STATUS = "logical_backup_status";
    public static final String LOGICAL_RESTORE_STATUS = "logical_restore_status";
    public static final String LOGICAL_BACKUP_TYPE = "logical_backup_type";
    public static final String LOGICAL_BACKUP_REPO_TYPE = "logical_backup_repo_type";
    /**
     * Size and unit types for buffers and bundles.
     */
    public static final String BUFFER_SIZE = "buffer_size";
    public static final String BUFFER_SIZE_UNIT = "buffer_size_unit";
    public static final String BUNDLE_SIZE_UNIT = "bundle_size_unit";
    public static final String BUNDLE_LIMIT_UNIT = "bundle_limit_unit";
    public static final String CLUSTER_TYPE = "cluster_type";
    public static final String CLUSTER_STATUS_TYPE = "cluster_status_type";
    public static final String COMPRESS_TYPE = "compress_type";
    public static final String LOGICAL_BACKUP_COMPRESSION_TYPE = "logical_backup_compression_type";
    public static final String FAST_START = "fast_start";
    /**
     * Job status, log level and repository type, then the restore group of status, type, target
     * and mirror mode.
     */
    public static final String JOB_STATUS = "job_status";
    public static final String LOG_LEVEL = "log_level";
    public static final String REPO_TYPE = "repo_type";
    public static final String RESTORE_STATUS = "restore_status";
    public static final String RESTORE_TABLES_STATUS = "restore_tables_status";
    public static final String RESTORE_TYPE = "restore_type";
    public static final String RESTORE_TARGET_TYPE = "restore_target_type";
    public static final String MIRROR_RESTORE_MODE = "mirror_restore_mode";
    /**
     * The stored name carries an rp_ prefix that the constant name lacks, so look it up by its
     * value.
     */
    public static final String STREAMING_ERROR_HANDLING_MODE = "rp_streaming_error_handling_mode";
    public static final String RESUME_HANDLER_TYPE = "resume_handler_type";
    /**
     * The S3 key type and URI type names are split by the logical DDS log level entry.
     */
    public static final String S3_KEY_TYPE = "s3_key_type";
    public static final String LOGICAL_DDS_CONFIG_LOG_LEVEL = "logical_dds_config_log_level";
    public static final String S3_URI_TYPE = "s3_uri_type";
    /**
     * Stream, backup config, response, endpoint, lock and archive types.
     */
    public static final String STREAM_STATUS = "stream_status";
    public static final String STREAM_LOG_STATUS = "stream_log_status";
    public static final String BACKUP_CONFIG_STATUS = "backup_config_status";
    public static final String RESPONSE_TYPE = "response_type";
    public static final String ENDPOINT_TYPE = "endpoint_type";
    public static final String LOCK_TYPE = "lock_type";
    public static final String ARCHIVE_MODE = "archive_mode";
}
