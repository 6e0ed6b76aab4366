/*
 * Declares jOOQ metadata for the unique keys and foreign keys of the backup-manager schema, built
 * from the table singletons and their TableField columns. The unique keys come first because every
 * foreign key passes one of them as the key it points at. Static final fields are initialised in
 * textual order, so a foreign key declared above its target key would capture null instead of the
 * key. Every call ends with true, which marks the constraint as enforced; the checks themselves
 * run in the database, not in this class. Code that joins tables or moves between related records
 * through jOOQ can pass these constants instead of spelling out column pairs.
 */
package io.arenadata.adbm.db.model;

import io.arenadata.adbm.db.model.tables.Action;
import io.arenadata.adbm.db.model.tables.ActionProgress;
import io.arenadata.adbm.db.model.tables.AgentResponse;
import io.arenadata.adbm.db.model.tables.Backup;
import io.arenadata.adbm.db.model.tables.BackupConfig;
import io.arenadata.adbm.db.model.tables.BackupConfigStorage;
import io.arenadata.adbm.db.model.tables.BackupHistory;
import io.arenadata.adbm.db.model.tables.BackupStorage;
import io.arenadata.adbm.db.model.tables.Certificate;
import io.arenadata.adbm.db.model.tables.Cluster;
import io.arenadata.adbm.db.model.tables.ClusterActionContext;
import io.arenadata.adbm.db.model.tables.ClusterActionRequestParameters;
import io.arenadata.adbm.db.model.tables.ClusterGg;
import io.arenadata.adbm.db.model.tables.ClusterGroup;
import io.arenadata.adbm.db.model.tables.ClusterGroupMap;
import io.arenadata.adbm.db.model.tables.ClusterIssue;
import io.arenadata.adbm.db.model.tables.ClusterLock;
import io.arenadata.adbm.db.model.tables.ClusterRequestParameters;
import io.arenadata.adbm.db.model.tables.ComponentVersion;
import io.arenadata.adbm.db.model.tables.CopyConfig;
import io.arenadata.adbm.db.model.tables.JobHistory;
import io.arenadata.adbm.db.model.tables.LogicalBackup;
import io.arenadata.adbm.db.model.tables.LogicalBackupConfig;
import io.arenadata.adbm.db.model.tables.LogicalBackupRepositoryConfig;
import io.arenadata.adbm.db.model.tables.LogicalCifsStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalClusterConfig;
import io.arenadata.adbm.db.model.tables.LogicalDataDomainStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalPosixStorageConfig;
import io.arenadata.adbm.db.model.tables.LogicalRestore;
import io.arenadata.adbm.db.model.tables.LogicalS3StorageConfig;
import io.arenadata.adbm.db.model.tables.Restore;
import io.arenadata.adbm.db.model.tables.RestorePoint;
import io.arenadata.adbm.db.model.tables.RestoreTables;
import io.arenadata.adbm.db.model.tables.RestoreTargetBackup;
import io.arenadata.adbm.db.model.tables.RestoreTargetRp;
import io.arenadata.adbm.db.model.tables.RestoreTargetTime;
import io.arenadata.adbm.db.model.tables.S3Storage;
import io.arenadata.adbm.db.model.tables.Schedule;
import io.arenadata.adbm.db.model.tables.StorageState;
import io.arenadata.adbm.db.model.tables.StorageStateStatus;
import io.arenadata.adbm.db.model.tables.Stream;
import io.arenadata.adbm.db.model.tables.StreamHistory;
import io.arenadata.adbm.db.model.tables.StreamLog;
import io.arenadata.adbm.db.model.tables.records.ActionProgressRecord;
import io.arenadata.adbm.db.model.tables.records.ActionRecord;
import io.arenadata.adbm.db.model.tables.records.AgentResponseRecord;
import io.arenadata.adbm.db.model.tables.records.BackupConfigRecord;
import io.arenadata.adbm.db.model.tables.records.BackupConfigStorageRecord;
import io.arenadata.adbm.db.model.tables.records.BackupHistoryRecord;
import io.arenadata.adbm.db.model.tables.records.BackupRecord;
import io.arenadata.adbm.db.model.tables.records.BackupStorageRecord;
import io.arenadata.adbm.db.model.tables.records.CertificateRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterActionContextRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterActionRequestParametersRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGgRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupMapRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterGroupRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterIssueRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterLockRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterRecord;
import io.arenadata.adbm.db.model.tables.records.ClusterRequestParametersRecord;
import io.arenadata.adbm.db.model.tables.records.ComponentVersionRecord;
import io.arenadata.adbm.db.model.tables.records.CopyConfigRecord;
import io.arenadata.adbm.db.model.tables.records.JobHistoryRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalBackupRepositoryConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalCifsStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalClusterConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalDataDomainStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalPosixStorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalRestoreRecord;
import io.arenadata.adbm.db.model.tables.records.LogicalS3StorageConfigRecord;
import io.arenadata.adbm.db.model.tables.records.RestorePointRecord;
import io.arenadata.adbm.db.model.tables.records.RestoreRecord;
import io.arenadata.adbm.db.model.tables.records.RestoreTablesRecord;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetBackupRecord;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetRpRecord;
import io.arenadata.adbm.db.model.tables.records.RestoreTargetTimeRecord;
import io.arenadata.adbm.db.model.tables.records.S3StorageRecord;
import io.arenadata.adbm.db.model.tables.records.ScheduleRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateRecord;
import io.arenadata.adbm.db.model.tables.records.StorageStateStatusRecord;
import io.arenadata.adbm.db.model.tables.records.StreamHistoryRecord;
import io.arenadata.adbm.db.model.tables.records.StreamLogRecord;
import io.arenadata.adbm.db.model.tables.records.StreamRecord;

import org.jooq.ForeignKey;
import org.jooq.TableField;
import org.jooq.UniqueKey;
import org.jooq.impl.DSL;
import org.jooq.impl.Internal;

/**
 * A class modelling foreign key relationships and constraints of tables.
 */
@SuppressWarnings({"all", "unchecked", "rawtypes", "this-escape"})
public class Keys {

// -------------------------------------------------------------------------
// UNIQUE and PRIMARY KEY definitions
// -------------------------------------------------------------------------

    public static final UniqueKey<ActionRecord> PK_ADBM_ACTION_ID = Internal.createUniqueKey(Action.ACTION, DSL.name("pk_adbm_action_id"), new TableField[] { Action.ACTION.ID }, true);
    // ACTION_PROGRESS is keyed by three columns together, so one action can own many progress rows
    // as long as each (ACTION_ID, SEGMENT_ID, ROLE) triple differs. For example, action 5 may hold
    // rows for segment 2 under two different roles, but a second row for action 5, segment 2 and
    // the same role breaks this key.
    public static final UniqueKey<ActionProgressRecord> PK_ADBM_ACTION_PROGRESS = Internal.createUniqueKey(ActionProgress.ACTION_PROGRESS, DSL.name("pk_adbm_action_progress"), new TableField[] { ActionProgress.ACTION_PROGRESS.ACTION_ID, ActionProgress.ACTION_PROGRESS.SEGMENT_ID, ActionProgress.ACTION_PROGRESS.ROLE }, true);
    // Four columns form this key, so the same REQUEST_ID may repeat for one cluster and action
    // when RESPONSE_TYPE differs, giving one stored response per type per request. This class
    // declares no foreign key for AGENT_RESPONSE, so its CLUSTER_ID and ACTION_ID are not tied to
    // CLUSTER or ACTION here.
    public static final UniqueKey<AgentResponseRecord> PK_ADBM_AGENT_RESPONSE_ID = Internal.createUniqueKey(AgentResponse.AGENT_RESPONSE, DSL.name("pk_adbm_agent_response_id"), new TableField[] { AgentResponse.AGENT_RESPONSE.CLUSTER_ID, AgentResponse.AGENT_RESPONSE.ACTION_ID, AgentResponse.AGENT_RESPONSE.REQUEST_ID, AgentResponse.AGENT_RESPONSE.RESPONSE_TYPE }, true);
    // BACKUP is keyed by GUID rather than by a numeric id. BACKUP_HISTORY.BACKUP_ID and
    // RESTORE_TARGET_BACKUP.BACKUP_ID both point at this GUID, so those columns hold a backup's
    // guid value and must match its type.
    public static final UniqueKey<BackupRecord> PK_ADBM_BACKUP_GUID = Internal.createUniqueKey(Backup.BACKUP, DSL.name("pk_adbm_backup_guid"), new TableField[] { Backup.BACKUP.GUID }, true);
    // Target of six foreign keys below, from BACKUP, BACKUP_CONFIG_STORAGE, CLUSTER,
    // CLUSTER_GROUP_MAP, RESTORE and RESTORE_POINT. Changing the key's columns means changing each
    // of those references with it.
    public static final UniqueKey<BackupConfigRecord> PK_ADBM_BACKUP_CONFIG_ID = Internal.createUniqueKey(BackupConfig.BACKUP_CONFIG, DSL.name("pk_adbm_backup_config_id"), new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    // The key column is also the column that references BACKUP_CONFIG, so each backup config has
    // at most one row here. That row names a single storage by its (BACKUP_STORAGE_ID,
    // BACKUP_STORAGE_VERSION) pair.
    public static final UniqueKey<BackupConfigStorageRecord> BACKUP_CONFIG_STORAGE_ID_PK = Internal.createUniqueKey(BackupConfigStorage.BACKUP_CONFIG_STORAGE, DSL.name("backup_config_storage_id_pk"), new TableField[] { BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID }, true);
    // History rows get an id of their own, so one backup or action can collect any number of
    // history rows.
    public static final UniqueKey<BackupHistoryRecord> PK_ADBM_BACKUP_HISTORY_ID = Internal.createUniqueKey(BackupHistory.BACKUP_HISTORY, DSL.name("pk_adbm_backup_history_id"), new TableField[] { BackupHistory.BACKUP_HISTORY.ID }, true);
    // BACKUP_STORAGE is versioned: one storage id may appear once per VERSION, so storage 7 can
    // have rows for version 1 and version 2. Every reference to it must carry both columns, in
    // this same order.
    public static final UniqueKey<BackupStorageRecord> PK_ADBM_BACKUP_STORAGE = Internal.createUniqueKey(BackupStorage.BACKUP_STORAGE, DSL.name("pk_adbm_backup_storage"), new TableField[] { BackupStorage.BACKUP_STORAGE.ID, BackupStorage.BACKUP_STORAGE.VERSION }, true);
    // The only foreign key here that points at this key is the CA certificate reference from
    // S3_STORAGE.
    public static final UniqueKey<CertificateRecord> CERTIFICATE_ID = Internal.createUniqueKey(Certificate.CERTIFICATE, DSL.name("certificate_id"), new TableField[] { Certificate.CERTIFICATE.ID }, true);
    // Target of seventeen foreign keys below, more than any other key in this class. Every cluster
    // reference in this class goes to ID; none goes to GUID.
    public static final UniqueKey<ClusterRecord> PK_CLUSTER_ID = Internal.createUniqueKey(Cluster.CLUSTER, DSL.name("pk_cluster_id"), new TableField[] { Cluster.CLUSTER.ID }, true);
    // A second unique key on CLUSTER, independent of the id key: two clusters can never share a
    // GUID. No foreign key in this class refers to it.
    public static final UniqueKey<ClusterRecord> UNIQUE_CLUSTER_GUID = Internal.createUniqueKey(Cluster.CLUSTER, DSL.name("unique_cluster_guid"), new TableField[] { Cluster.CLUSTER.GUID }, true);
    // One context row per (CLUSTER_ID, ROUTE_ID) pair; a second context for the same cluster and
    // route breaks the key. This class declares no foreign keys for the table.
    public static final UniqueKey<ClusterActionContextRecord> PK_ADBM_CLUSTER_ACTION_CONTEXT_ID = Internal.createUniqueKey(ClusterActionContext.CLUSTER_ACTION_CONTEXT, DSL.name("pk_adbm_cluster_action_context_id"), new TableField[] { ClusterActionContext.CLUSTER_ACTION_CONTEXT.CLUSTER_ID, ClusterActionContext.CLUSTER_ACTION_CONTEXT.ROUTE_ID }, true);
    // Adds ACTION_ID to the (CLUSTER_ID, ROUTE_ID) pair, so request parameters are kept per action
    // within a route rather than once per route.
    public static final UniqueKey<ClusterActionRequestParametersRecord> PK_ADBM_CLUSTER_ACTION_REQUEST_PARAMETERS_ID = Internal.createUniqueKey(ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS, DSL.name("pk_adbm_cluster_action_request_parameters_id"), new TableField[] { ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.CLUSTER_ID, ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.ROUTE_ID, ClusterActionRequestParameters.CLUSTER_ACTION_REQUEST_PARAMETERS.ACTION_ID }, true);
    // ID is both this key and a foreign key to CLUSTER.ID, which makes CLUSTER_GG a one-to-one
    // extension of CLUSTER. There can be at most one row per cluster, and only for a cluster that
    // exists.
    public static final UniqueKey<ClusterGgRecord> PK_ADBM_CLUSTER_GG = Internal.createUniqueKey(ClusterGg.CLUSTER_GG, DSL.name("pk_adbm_cluster_gg"), new TableField[] { ClusterGg.CLUSTER_GG.ID }, true);
    // NAME is unique on its own, apart from the id key, so two groups can never share a name even
    // when their ids differ.
    public static final UniqueKey<ClusterGroupRecord> CLUSTER_GROUP_NAME_KEY = Internal.createUniqueKey(ClusterGroup.CLUSTER_GROUP, DSL.name("cluster_group_name_key"), new TableField[] { ClusterGroup.CLUSTER_GROUP.NAME }, true);
    // The id key that CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID refers to.
    public static final UniqueKey<ClusterGroupRecord> PK_ADBM_CLUSTER_GROUP = Internal.createUniqueKey(ClusterGroup.CLUSTER_GROUP, DSL.name("pk_adbm_cluster_group"), new TableField[] { ClusterGroup.CLUSTER_GROUP.ID }, true);
    // The pair makes the map a many-to-many link: a cluster may sit in several groups and a group
    // may hold several clusters, but any given pair appears only once.
    public static final UniqueKey<ClusterGroupMapRecord> PK_ADBM_CLUSTER_GROUP_MAP = Internal.createUniqueKey(ClusterGroupMap.CLUSTER_GROUP_MAP, DSL.name("pk_adbm_cluster_group_map"), new TableField[] { ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID, ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_ID }, true);
    // ID is tied to CLUSTER.ID by a foreign key below, so a cluster can hold many issues but only
    // one per (COMPONENT, ISSUE_TYPE) pair. For example, cluster 3 reporting one component under
    // two issue types gives two rows; repeating either pair collides.
    public static final UniqueKey<ClusterIssueRecord> PK_ADBM_CLUSTER_ISSUE = Internal.createUniqueKey(ClusterIssue.CLUSTER_ISSUE, DSL.name("pk_adbm_cluster_issue"), new TableField[] { ClusterIssue.CLUSTER_ISSUE.ID, ClusterIssue.CLUSTER_ISSUE.COMPONENT, ClusterIssue.CLUSTER_ISSUE.ISSUE_TYPE }, true);
    // At most one row per cluster for each LOCK_TYPE. Different lock types for one cluster
    // coexist, while a second row with the same cluster and lock type breaks the key.
    public static final UniqueKey<ClusterLockRecord> PK_ADBM_CLUSTER_LOCK_ID = Internal.createUniqueKey(ClusterLock.CLUSTER_LOCK, DSL.name("pk_adbm_cluster_lock_id"), new TableField[] { ClusterLock.CLUSTER_LOCK.CLUSTER_ID, ClusterLock.CLUSTER_LOCK.LOCK_TYPE }, true);
    // Same shape as the action request parameters key, but with ACTION_TYPE in place of ACTION_ID.
    // Rows are therefore unique per type of action within a cluster and route, not per individual
    // action.
    public static final UniqueKey<ClusterRequestParametersRecord> PK_ADBM_CLUSTER_REQUEST_PARAMETERS_ID = Internal.createUniqueKey(ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS, DSL.name("pk_adbm_cluster_request_parameters_id"), new TableField[] { ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.CLUSTER_ID, ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.ROUTE_ID, ClusterRequestParameters.CLUSTER_REQUEST_PARAMETERS.ACTION_TYPE }, true);
    // Component rows are keyed by (CLUSTER_TYPE, MAJOR_VERSION, COMPONENT_NAME) and reference no
    // cluster row, so an entry applies to a cluster type and major version as a whole.
    public static final UniqueKey<ComponentVersionRecord> PK_ADBM_COMPONENT_VERSION = Internal.createUniqueKey(ComponentVersion.COMPONENT_VERSION, DSL.name("pk_adbm_component_version"), new TableField[] { ComponentVersion.COMPONENT_VERSION.CLUSTER_TYPE, ComponentVersion.COMPONENT_VERSION.MAJOR_VERSION, ComponentVersion.COMPONENT_VERSION.COMPONENT_NAME }, true);
    // One copy config per ordered (source, target) pair. The pairs (1, 2) and (2, 1) are distinct
    // and both allowed, while a second (1, 2) is rejected. Nothing in these keys stops source and
    // target from being the same cluster.
    public static final UniqueKey<CopyConfigRecord> COPY_CONFIG_SOURCE_TARGET_CLUSTER_ID_UNIQUE_CONSTRAINT = Internal.createUniqueKey(CopyConfig.COPY_CONFIG, DSL.name("copy_config_source_target_cluster_id_unique_constraint"), new TableField[] { CopyConfig.COPY_CONFIG.SOURCE_CLUSTER_ID, CopyConfig.COPY_CONFIG.TARGET_CLUSTER_ID }, true);
    // The id key that STREAM.COPY_CONFIG_ID points at, separate from the source/target uniqueness
    // above.
    public static final UniqueKey<CopyConfigRecord> PK_COPY_CONFIG_ID = Internal.createUniqueKey(CopyConfig.COPY_CONFIG, DSL.name("pk_copy_config_id"), new TableField[] { CopyConfig.COPY_CONFIG.ID }, true);
    // Job history rows have only an id key, so a cluster can accumulate any number of them.
    public static final UniqueKey<JobHistoryRecord> JOB_HISTORY_PKEY = Internal.createUniqueKey(JobHistory.JOB_HISTORY, DSL.name("job_history_pkey"), new TableField[] { JobHistory.JOB_HISTORY.ID }, true);
    // Target of LOGICAL_RESTORE.LOGICAL_BACKUP_ID.
    public static final UniqueKey<LogicalBackupRecord> PK_ADBM_LOGICAL_BACKUP_ID = Internal.createUniqueKey(LogicalBackup.LOGICAL_BACKUP, DSL.name("pk_adbm_logical_backup_id"), new TableField[] { LogicalBackup.LOGICAL_BACKUP.ID }, true);
    // Target of four foreign keys below, from CLUSTER, LOGICAL_BACKUP, LOGICAL_CLUSTER_CONFIG and
    // LOGICAL_RESTORE.
    public static final UniqueKey<LogicalBackupConfigRecord> PK_ADBM_LOGICAL_BACKUP_CONFIG_ID = Internal.createUniqueKey(LogicalBackupConfig.LOGICAL_BACKUP_CONFIG, DSL.name("pk_adbm_logical_backup_config_id"), new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.ID }, true);
    // Target of five foreign keys: one from LOGICAL_BACKUP_CONFIG and one from each of the four
    // storage config tables (CIFS, data domain, POSIX and S3).
    public static final UniqueKey<LogicalBackupRepositoryConfigRecord> PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID = Internal.createUniqueKey(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG, DSL.name("pk_adbm_logical_backup_repository_config_id"), new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    // Each storage config table is keyed only by its own id. Its link to the repository config is
    // a plain non-key column, so as far as keys go a repository can have several rows in the same
    // storage table.
    public static final UniqueKey<LogicalCifsStorageConfigRecord> PK_ADBM_LOGICAL_CIFS_STORAGE_CONFIG_ID = Internal.createUniqueKey(LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG, DSL.name("pk_adbm_logical_cifs_storage_config_id"), new TableField[] { LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG.ID }, true);
    // The same cluster and logical backup config may appear once per VERSION, so cluster 4 with
    // config 9 can have rows for versions 1 and 2, but not two rows for version 1. No separate id
    // key is declared for this table in this class.
    public static final UniqueKey<LogicalClusterConfigRecord> CLUSTER_ID_LOGICAL_BACKUP_CONFIG_ID_VERSION_UNIQUE_CONSTRAINT = Internal.createUniqueKey(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG, DSL.name("cluster_id_logical_backup_config_id_version_unique_constraint"), new TableField[] { LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.CLUSTER_ID, LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.LOGICAL_BACKUP_CONFIG_ID, LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.VERSION }, true);
    // Keyed by id only, like the CIFS table above; its repository link is checked by a foreign key
    // further down.
    public static final UniqueKey<LogicalDataDomainStorageConfigRecord> PK_ADBM_LOGICAL_DATA_DOMAIN_STORAGE_CONFIG_ID = Internal.createUniqueKey(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG, DSL.name("pk_adbm_logical_data_domain_storage_config_id"), new TableField[] { LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.ID }, true);
    public static final UniqueKey<LogicalPosixStorageConfigRecord> PK_ADBM_LOGICAL_POSIX_STORAGE_CONFIG_ID = Internal.createUniqueKey(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG, DSL.name("pk_adbm_logical_posix_storage_config_id"), new TableField[] { LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG.ID }, true);
    // Logical restores are keyed by id only, so one logical backup can be restored any number of
    // times.
    public static final UniqueKey<LogicalRestoreRecord> PK_ADBM_LOGICAL_RESTORE_ID = Internal.createUniqueKey(LogicalRestore.LOGICAL_RESTORE, DSL.name("pk_adbm_logical_restore_id"), new TableField[] { LogicalRestore.LOGICAL_RESTORE.ID }, true);
    public static final UniqueKey<LogicalS3StorageConfigRecord> PK_ADBM_LOGICAL_S3_STORAGE_CONFIG_ID = Internal.createUniqueKey(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG, DSL.name("pk_adbm_logical_s3_storage_config_id"), new TableField[] { LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.ID }, true);
    // Target of five foreign keys: from RESTORE_TABLES, the three RESTORE_TARGET_* tables and
    // STREAM.
    public static final UniqueKey<RestoreRecord> PK_ADBM_RESTORE_ID = Internal.createUniqueKey(Restore.RESTORE, DSL.name("pk_adbm_restore_id"), new TableField[] { Restore.RESTORE.ID }, true);
    // Target of four foreign keys: from CLUSTER_GROUP_MAP.LAST_RESTORE_POINT_ID,
    // RESTORE_TARGET_RP, STREAM.RESTORE_POINT_ID and STREAM_LOG.RP_ID.
    public static final UniqueKey<RestorePointRecord> PK_ADBM_RESTORE_POINT_ID = Internal.createUniqueKey(RestorePoint.RESTORE_POINT, DSL.name("pk_adbm_restore_point_id"), new TableField[] { RestorePoint.RESTORE_POINT.ID }, true);
    // Restore point names are unique within a cluster, not across all clusters. The same name may
    // be used once in each cluster, and a repeat within one cluster is rejected.
    public static final UniqueKey<RestorePointRecord> RP_NAME_CLUSTER_ID_UNIQUE_CONSTRAINT = Internal.createUniqueKey(RestorePoint.RESTORE_POINT, DSL.name("rp_name_cluster_id_unique_constraint"), new TableField[] { RestorePoint.RESTORE_POINT.NAME, RestorePoint.RESTORE_POINT.CLUSTER_ID }, true);
    // Each restored-table row has its own id, so one restore can list many tables.
    public static final UniqueKey<RestoreTablesRecord> PK_RESTORE_TABLES = Internal.createUniqueKey(RestoreTables.RESTORE_TABLES, DSL.name("pk_restore_tables"), new TableField[] { RestoreTables.RESTORE_TABLES.ID }, true);
    // One row per (restore, backup) pair. The BACKUP_ID side holds a backup GUID, because its
    // foreign key targets BACKUP.GUID.
    public static final UniqueKey<RestoreTargetBackupRecord> PK_RESTORE_TARGET_BACKUP = Internal.createUniqueKey(RestoreTargetBackup.RESTORE_TARGET_BACKUP, DSL.name("pk_restore_target_backup"), new TableField[] { RestoreTargetBackup.RESTORE_TARGET_BACKUP.RESTORE_ID, RestoreTargetBackup.RESTORE_TARGET_BACKUP.BACKUP_ID }, true);
    // Each (RESTORE_ID, RESTORE_POINT_ID) pair occurs once. As far as this key goes, one restore
    // may target several restore points.
    public static final UniqueKey<RestoreTargetRpRecord> UQ_RESTORE_TARGET_RP = Internal.createUniqueKey(RestoreTargetRp.RESTORE_TARGET_RP, DSL.name("uq_restore_target_rp"), new TableField[] { RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_ID, RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_POINT_ID }, true);
    // TIME is part of the key, so one restore may hold several target times. Only identical
    // (restore, time) pairs collide.
    public static final UniqueKey<RestoreTargetTimeRecord> PK_RESTORE_TARGET_TIME = Internal.createUniqueKey(RestoreTargetTime.RESTORE_TARGET_TIME, DSL.name("pk_restore_target_time"), new TableField[] { RestoreTargetTime.RESTORE_TARGET_TIME.RESTORE_ID, RestoreTargetTime.RESTORE_TARGET_TIME.TIME }, true);
    // The key is the same column pair that references BACKUP_STORAGE, so each storage version has
    // at most one S3 row, a one-to-one extension of that version.
    public static final UniqueKey<S3StorageRecord> S3_STORAGE_CONFIG_PK = Internal.createUniqueKey(S3Storage.S3_STORAGE, DSL.name("s3_storage_config_pk"), new TableField[] { S3Storage.S3_STORAGE.BACKUP_STORAGE_ID, S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION }, true);
    // The key column also references CLUSTER, so there is at most one schedule per cluster, and
    // only for a cluster that exists.
    public static final UniqueKey<ScheduleRecord> PK_SCHEDULE_CLUSTER_ID = Internal.createUniqueKey(Schedule.SCHEDULE, DSL.name("pk_schedule_cluster_id"), new TableField[] { Schedule.SCHEDULE.CLUSTER_ID }, true);
    // One state row per STORAGE_ID. This class declares no foreign key for it, and a single column
    // could not reference BACKUP_STORAGE's two-column key anyway.
    public static final UniqueKey<StorageStateRecord> PK_STORAGE_STATE = Internal.createUniqueKey(StorageState.STORAGE_STATE, DSL.name("pk_storage_state"), new TableField[] { StorageState.STORAGE_STATE.STORAGE_ID }, true);
    // A storage may carry several statuses, each at most once. No foreign key to STORAGE_STATE is
    // declared here, so the two tables are not linked by this class.
    public static final UniqueKey<StorageStateStatusRecord> STORAGE_STATE_STATUS_PK = Internal.createUniqueKey(StorageStateStatus.STORAGE_STATE_STATUS, DSL.name("storage_state_status_pk"), new TableField[] { StorageStateStatus.STORAGE_STATE_STATUS.STORAGE_ID, StorageStateStatus.STORAGE_STATE_STATUS.STATUS }, true);
    // Target of STREAM_HISTORY.STREAM_ID and STREAM_LOG.STREAM_ID.
    public static final UniqueKey<StreamRecord> PK_STREAM_ID = Internal.createUniqueKey(Stream.STREAM, DSL.name("pk_stream_id"), new TableField[] { Stream.STREAM.ID }, true);
    // History and log rows have ids of their own, so one stream can collect many of each.
    public static final UniqueKey<StreamHistoryRecord> PK_STREAM_HISTORY_ID = Internal.createUniqueKey(StreamHistory.STREAM_HISTORY, DSL.name("pk_stream_history_id"), new TableField[] { StreamHistory.STREAM_HISTORY.ID }, true);
    public static final UniqueKey<StreamLogRecord> PK_STREAM_LOG_ID = Internal.createUniqueKey(StreamLog.STREAM_LOG, DSL.name("pk_stream_log_id"), new TableField[] { StreamLog.STREAM_LOG.ID }, true);

// -------------------------------------------------------------------------
// FOREIGN KEY definitions
// -------------------------------------------------------------------------

    public static final ForeignKey<ActionRecord, ClusterRecord> ACTION__FK_ADBM_ACTION_CLUSTER_ID = Internal.createForeignKey(Action.ACTION, DSL.name("fk_adbm_action_cluster_id"), new TableField[] { Action.ACTION.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Self-reference: PARENT_ID names another ACTION row, so actions form a tree. A child row can
    // be stored only after its parent exists. Under SQL's default matching, a null PARENT_ID,
    // where the column allows null, is not checked.
    public static final ForeignKey<ActionRecord, ActionRecord> ACTION__FK_ADBM_ACTION_PARENT_ID = Internal.createForeignKey(Action.ACTION, DSL.name("fk_adbm_action_parent_id"), new TableField[] { Action.ACTION.PARENT_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    // Each progress row must belong to an existing action. ACTION_ID serves both as this link and
    // as the first column of the progress key.
    public static final ForeignKey<ActionProgressRecord, ActionRecord> ACTION_PROGRESS__FK_ADBM_ACTION_PROGRESS_ACTION_ID = Internal.createForeignKey(ActionProgress.ACTION_PROGRESS, DSL.name("fk_adbm_action_progress_action_id"), new TableField[] { ActionProgress.ACTION_PROGRESS.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    // A backup row must point at an existing action, config and cluster; the next two foreign keys
    // supply the other two links.
    public static final ForeignKey<BackupRecord, ActionRecord> BACKUP__FK_ADBM_BACKUP_ACTION_ID = Internal.createForeignKey(Backup.BACKUP, DSL.name("fk_adbm_backup_action_id"), new TableField[] { Backup.BACKUP.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    public static final ForeignKey<BackupRecord, BackupConfigRecord> BACKUP__FK_ADBM_BACKUP_BACKUP_CONFIG_ID = Internal.createForeignKey(Backup.BACKUP, DSL.name("fk_adbm_backup_backup_config_id"), new TableField[] { Backup.BACKUP.BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    public static final ForeignKey<BackupRecord, ClusterRecord> BACKUP__FK_ADBM_BACKUP_CLUSTER_ID = Internal.createForeignKey(Backup.BACKUP, DSL.name("fk_adbm_backup_cluster_id"), new TableField[] { Backup.BACKUP.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Half of a cycle: BACKUP_CONFIG points at CLUSTER here, and CLUSTER points back at
    // BACKUP_CONFIG further down.
    public static final ForeignKey<BackupConfigRecord, ClusterRecord> BACKUP_CONFIG__FK_BACKUP_CONFIG_CLUSTER_ID = Internal.createForeignKey(BackupConfig.BACKUP_CONFIG, DSL.name("fk_backup_config_cluster_id"), new TableField[] { BackupConfig.BACKUP_CONFIG.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Together with BACKUP_CONFIG_STORAGE_ID_PK, this makes the storage link a one-to-one
    // extension of a backup config.
    public static final ForeignKey<BackupConfigStorageRecord, BackupConfigRecord> BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_CONFIG_ID = Internal.createForeignKey(BackupConfigStorage.BACKUP_CONFIG_STORAGE, DSL.name("fk_backup_config_storage_backup_config_id"), new TableField[] { BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    // Composite foreign key whose columns match the referenced key by position: BACKUP_STORAGE_ID
    // goes to ID and BACKUP_STORAGE_VERSION goes to VERSION. Reordering either array would pair
    // the wrong columns. A config is bound to one storage version, such as storage 7 version 2,
    // and still points there after a version 3 row is added.
    public static final ForeignKey<BackupConfigStorageRecord, BackupStorageRecord> BACKUP_CONFIG_STORAGE__FK_BACKUP_CONFIG_STORAGE_BACKUP_STORAGE_ID = Internal.createForeignKey(BackupConfigStorage.BACKUP_CONFIG_STORAGE, DSL.name("fk_backup_config_storage_backup_storage_id"), new TableField[] { BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_ID, BackupConfigStorage.BACKUP_CONFIG_STORAGE.BACKUP_STORAGE_VERSION }, Keys.PK_ADBM_BACKUP_STORAGE, new TableField[] { BackupStorage.BACKUP_STORAGE.ID, BackupStorage.BACKUP_STORAGE.VERSION }, true);
    public static final ForeignKey<BackupHistoryRecord, ActionRecord> BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_ACTION_ID = Internal.createForeignKey(BackupHistory.BACKUP_HISTORY, DSL.name("fk_adbm_backup_history_action_id"), new TableField[] { BackupHistory.BACKUP_HISTORY.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    // BACKUP_ID is matched against BACKUP.GUID, not against a numeric id, through the GUID key.
    public static final ForeignKey<BackupHistoryRecord, BackupRecord> BACKUP_HISTORY__FK_ADBM_BACKUP_HISTORY_BACKUP_ID = Internal.createForeignKey(BackupHistory.BACKUP_HISTORY, DSL.name("fk_adbm_backup_history_backup_id"), new TableField[] { BackupHistory.BACKUP_HISTORY.BACKUP_ID }, Keys.PK_ADBM_BACKUP_GUID, new TableField[] { Backup.BACKUP.GUID }, true);
    // With BACKUP_CONFIG.CLUSTER_ID pointing back at CLUSTER, this closes a two-table cycle.
    // Linking a new cluster and its config means storing one row with its reference empty, or
    // deferred, and setting that reference once the other row exists.
    public static final ForeignKey<ClusterRecord, BackupConfigRecord> CLUSTER__FK_CLUSTER_BACKUP_CONFIG_ID = Internal.createForeignKey(Cluster.CLUSTER, DSL.name("fk_cluster_backup_config_id"), new TableField[] { Cluster.CLUSTER.BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    // Starts a three-table cycle: CLUSTER to LOGICAL_BACKUP_CONFIG, then to
    // LOGICAL_BACKUP_REPOSITORY_CONFIG, then back to CLUSTER. So at least one of these references
    // must be set after the rows it points at are stored.
    public static final ForeignKey<ClusterRecord, LogicalBackupConfigRecord> CLUSTER__FK_CLUSTER_LOGICAL_BACKUP_CONFIG_ID = Internal.createForeignKey(Cluster.CLUSTER, DSL.name("fk_cluster_logical_backup_config_id"), new TableField[] { Cluster.CLUSTER.LOGICAL_BACKUP_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_CONFIG_ID, new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.ID }, true);
    // The referencing column is this table's own key, so each CLUSTER_GG row shares its cluster's
    // id.
    public static final ForeignKey<ClusterGgRecord, ClusterRecord> CLUSTER_GG__FK_ADBM_CLUSTER_GG_ID = Internal.createForeignKey(ClusterGg.CLUSTER_GG, DSL.name("fk_adbm_cluster_gg_id"), new TableField[] { ClusterGg.CLUSTER_GG.ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // ORIGINAL_CLUSTER_ID ties a group to one cluster. This is separate from group membership,
    // which lives in CLUSTER_GROUP_MAP, and the keys do not require that cluster to be a member.
    public static final ForeignKey<ClusterGroupRecord, ClusterRecord> CLUSTER_GROUP__FK_CLUSTER_GROUP_CLUSTER_ID = Internal.createForeignKey(ClusterGroup.CLUSTER_GROUP, DSL.name("fk_cluster_group_cluster_id"), new TableField[] { ClusterGroup.CLUSTER_GROUP.ORIGINAL_CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Both halves of the map's key are foreign keys, so a membership row needs an existing group
    // and an existing cluster.
    public static final ForeignKey<ClusterGroupMapRecord, ClusterGroupRecord> CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_GROUP_ID = Internal.createForeignKey(ClusterGroupMap.CLUSTER_GROUP_MAP, DSL.name("fk_cluster_group_map_cluster_group_id"), new TableField[] { ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_GROUP_ID }, Keys.PK_ADBM_CLUSTER_GROUP, new TableField[] { ClusterGroup.CLUSTER_GROUP.ID }, true);
    public static final ForeignKey<ClusterGroupMapRecord, ClusterRecord> CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_CLUSTER_ID = Internal.createForeignKey(ClusterGroupMap.CLUSTER_GROUP_MAP, DSL.name("fk_cluster_group_map_cluster_id"), new TableField[] { ClusterGroupMap.CLUSTER_GROUP_MAP.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // The map also records a last restore point and an original backup config per membership. Each
    // must exist when set, but the keys do not check that they belong to the mapped cluster.
    public static final ForeignKey<ClusterGroupMapRecord, RestorePointRecord> CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_LAST_RESTORE_POINT_ID = Internal.createForeignKey(ClusterGroupMap.CLUSTER_GROUP_MAP, DSL.name("fk_cluster_group_map_last_restore_point_id"), new TableField[] { ClusterGroupMap.CLUSTER_GROUP_MAP.LAST_RESTORE_POINT_ID }, Keys.PK_ADBM_RESTORE_POINT_ID, new TableField[] { RestorePoint.RESTORE_POINT.ID }, true);
    public static final ForeignKey<ClusterGroupMapRecord, BackupConfigRecord> CLUSTER_GROUP_MAP__FK_CLUSTER_GROUP_MAP_ORIGINAL_BACKUP_CONFIG_ID = Internal.createForeignKey(ClusterGroupMap.CLUSTER_GROUP_MAP, DSL.name("fk_cluster_group_map_original_backup_config_id"), new TableField[] { ClusterGroupMap.CLUSTER_GROUP_MAP.ORIGINAL_BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    // The issue table's ID column holds a cluster id, not an issue id of its own.
    public static final ForeignKey<ClusterIssueRecord, ClusterRecord> CLUSTER_ISSUE__FK_ADBM_CLUSTER_ISSUE_ID = Internal.createForeignKey(ClusterIssue.CLUSTER_ISSUE, DSL.name("fk_adbm_cluster_issue_id"), new TableField[] { ClusterIssue.CLUSTER_ISSUE.ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // COPY_CONFIG has two foreign keys to the same CLUSTER key. An implicit jOOQ key join between
    // these tables is ambiguous, so a join has to name this constant or the target one to pick the
    // side.
    public static final ForeignKey<CopyConfigRecord, ClusterRecord> COPY_CONFIG__FK_COPY_CONFIG_SOURCE_CLUSTER_ID = Internal.createForeignKey(CopyConfig.COPY_CONFIG, DSL.name("fk_copy_config_source_cluster_id"), new TableField[] { CopyConfig.COPY_CONFIG.SOURCE_CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // The target-side counterpart of the source foreign key above.
    public static final ForeignKey<CopyConfigRecord, ClusterRecord> COPY_CONFIG__FK_COPY_CONFIG_TARGET_CLUSTER_ID = Internal.createForeignKey(CopyConfig.COPY_CONFIG, DSL.name("fk_copy_config_target_cluster_id"), new TableField[] { CopyConfig.COPY_CONFIG.TARGET_CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Job history rows must name an existing cluster.
    public static final ForeignKey<JobHistoryRecord, ClusterRecord> JOB_HISTORY__FK_ADBM_JOB_HISTORY_CLUSTER_ID = Internal.createForeignKey(JobHistory.JOB_HISTORY, DSL.name("fk_adbm_job_history_cluster_id"), new TableField[] { JobHistory.JOB_HISTORY.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // A logical backup must point at an existing action, cluster and logical backup config; the
    // next two lines add the other links.
    public static final ForeignKey<LogicalBackupRecord, ActionRecord> LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_ACTION_ID = Internal.createForeignKey(LogicalBackup.LOGICAL_BACKUP, DSL.name("fk_adbm_logical_backup_action_id"), new TableField[] { LogicalBackup.LOGICAL_BACKUP.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    public static final ForeignKey<LogicalBackupRecord, ClusterRecord> LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CLUSTER_ID = Internal.createForeignKey(LogicalBackup.LOGICAL_BACKUP, DSL.name("fk_adbm_logical_backup_cluster_id"), new TableField[] { LogicalBackup.LOGICAL_BACKUP.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    public static final ForeignKey<LogicalBackupRecord, LogicalBackupConfigRecord> LOGICAL_BACKUP__FK_ADBM_LOGICAL_BACKUP_CONFIG_ID = Internal.createForeignKey(LogicalBackup.LOGICAL_BACKUP, DSL.name("fk_adbm_logical_backup_config_id"), new TableField[] { LogicalBackup.LOGICAL_BACKUP.LOGICAL_BACKUP_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_CONFIG_ID, new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.ID }, true);
    // Links each logical backup config to one repository config, the middle step of the
    // three-table cycle through CLUSTER.
    public static final ForeignKey<LogicalBackupConfigRecord, LogicalBackupRepositoryConfigRecord> LOGICAL_BACKUP_CONFIG__FK_ADBM_BACKUP_CONFIG_REPOSITORY_CONFIG_ID = Internal.createForeignKey(LogicalBackupConfig.LOGICAL_BACKUP_CONFIG, DSL.name("fk_adbm_backup_config_repository_config_id"), new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID, new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    // Closes the cycle: the repository config points back at CLUSTER.
    public static final ForeignKey<LogicalBackupRepositoryConfigRecord, ClusterRecord> LOGICAL_BACKUP_REPOSITORY_CONFIG__FK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_CLUSTER_ID = Internal.createForeignKey(LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG, DSL.name("fk_adbm_logical_backup_repository_config_cluster_id"), new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // The four storage config tables each point at a repository config in the same way. The keys
    // do not stop one repository from having rows in several storage tables at once.
    public static final ForeignKey<LogicalCifsStorageConfigRecord, LogicalBackupRepositoryConfigRecord> LOGICAL_CIFS_STORAGE_CONFIG__FK_ADBM_LOGICAL_CIFS_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID = Internal.createForeignKey(LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG, DSL.name("fk_adbm_logical_cifs_storage_config_backup_repository_config_id"), new TableField[] { LogicalCifsStorageConfig.LOGICAL_CIFS_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID, new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    // With the version triple key above, this lets a cluster hold several versions of its link to
    // a logical backup config, each naming an existing cluster.
    public static final ForeignKey<LogicalClusterConfigRecord, ClusterRecord> LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_CLUSTER_ID = Internal.createForeignKey(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG, DSL.name("fk_logical_cluster_config_cluster_id"), new TableField[] { LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Each version row must also name an existing logical backup config.
    public static final ForeignKey<LogicalClusterConfigRecord, LogicalBackupConfigRecord> LOGICAL_CLUSTER_CONFIG__FK_LOGICAL_CLUSTER_CONFIG_LOGICAL_BACKUP_CONFIG_ID = Internal.createForeignKey(LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG, DSL.name("fk_logical_cluster_config_logical_backup_config_id"), new TableField[] { LogicalClusterConfig.LOGICAL_CLUSTER_CONFIG.LOGICAL_BACKUP_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_CONFIG_ID, new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.ID }, true);
    public static final ForeignKey<LogicalDataDomainStorageConfigRecord, LogicalBackupRepositoryConfigRecord> LOGICAL_DATA_DOMAIN_STORAGE_CONFIG__FK_ADBM_LOGICAL_DATA_DOMAIN_STORAGE_CONFIG_REPOSITORY_CONFIG_ID = Internal.createForeignKey(LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG, DSL.name("fk_adbm_logical_data_domain_storage_config_repository_config_id"), new TableField[] { LogicalDataDomainStorageConfig.LOGICAL_DATA_DOMAIN_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID, new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    public static final ForeignKey<LogicalPosixStorageConfigRecord, LogicalBackupRepositoryConfigRecord> LOGICAL_POSIX_STORAGE_CONFIG__FK_ADBM_LOGICAL_POSIX_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_I = Internal.createForeignKey(LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG, DSL.name("fk_adbm_logical_posix_storage_config_backup_repository_config_i"), new TableField[] { LogicalPosixStorageConfig.LOGICAL_POSIX_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID, new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    // A logical restore names both a logical backup config and a logical backup. The keys check
    // each separately, not that the backup was made under that config.
    public static final ForeignKey<LogicalRestoreRecord, LogicalBackupConfigRecord> LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_CONFIG_ID = Internal.createForeignKey(LogicalRestore.LOGICAL_RESTORE, DSL.name("fk_adbm_logical_restore_backup_config_id"), new TableField[] { LogicalRestore.LOGICAL_RESTORE.LOGICAL_BACKUP_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_CONFIG_ID, new TableField[] { LogicalBackupConfig.LOGICAL_BACKUP_CONFIG.ID }, true);
    public static final ForeignKey<LogicalRestoreRecord, LogicalBackupRecord> LOGICAL_RESTORE__FK_ADBM_LOGICAL_RESTORE_BACKUP_ID = Internal.createForeignKey(LogicalRestore.LOGICAL_RESTORE, DSL.name("fk_adbm_logical_restore_backup_id"), new TableField[] { LogicalRestore.LOGICAL_RESTORE.LOGICAL_BACKUP_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_ID, new TableField[] { LogicalBackup.LOGICAL_BACKUP.ID }, true);
    // Each logical restore must also point at an existing action and cluster.
    public static final ForeignKey<LogicalRestoreRecord, ActionRecord> LOGICAL_RESTORE__FK_LOGICAL_RESTORE_ACTION_ID = Internal.createForeignKey(LogicalRestore.LOGICAL_RESTORE, DSL.name("fk_logical_restore_action_id"), new TableField[] { LogicalRestore.LOGICAL_RESTORE.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    public static final ForeignKey<LogicalRestoreRecord, ClusterRecord> LOGICAL_RESTORE__FK_LOGICAL_RESTORE_CLUSTER_ID = Internal.createForeignKey(LogicalRestore.LOGICAL_RESTORE, DSL.name("fk_logical_restore_cluster_id"), new TableField[] { LogicalRestore.LOGICAL_RESTORE.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    public static final ForeignKey<LogicalS3StorageConfigRecord, LogicalBackupRepositoryConfigRecord> LOGICAL_S3_STORAGE_CONFIG__FK_ADBM_LOGICAL_S3_STORAGE_CONFIG_BACKUP_REPOSITORY_CONFIG_ID = Internal.createForeignKey(LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG, DSL.name("fk_adbm_logical_s3_storage_config_backup_repository_config_id"), new TableField[] { LogicalS3StorageConfig.LOGICAL_S3_STORAGE_CONFIG.LOGICAL_BACKUP_REPOSITORY_CONFIG_ID }, Keys.PK_ADBM_LOGICAL_BACKUP_REPOSITORY_CONFIG_ID, new TableField[] { LogicalBackupRepositoryConfig.LOGICAL_BACKUP_REPOSITORY_CONFIG.ID }, true);
    // A restore must point at an existing action, backup config and cluster. The restore's target
    // is held in the RESTORE_TARGET_* tables below, not in RESTORE itself.
    public static final ForeignKey<RestoreRecord, ActionRecord> RESTORE__FK_ADBM_RESTORE_ACTION_ID = Internal.createForeignKey(Restore.RESTORE, DSL.name("fk_adbm_restore_action_id"), new TableField[] { Restore.RESTORE.ACTION_ID }, Keys.PK_ADBM_ACTION_ID, new TableField[] { Action.ACTION.ID }, true);
    public static final ForeignKey<RestoreRecord, BackupConfigRecord> RESTORE__FK_RESTORE_BACKUP_CONFIG_ID = Internal.createForeignKey(Restore.RESTORE, DSL.name("fk_restore_backup_config_id"), new TableField[] { Restore.RESTORE.BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    public static final ForeignKey<RestoreRecord, ClusterRecord> RESTORE__FK_RESTORE_CLUSTER_ID = Internal.createForeignKey(Restore.RESTORE, DSL.name("fk_restore_cluster_id"), new TableField[] { Restore.RESTORE.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Restore points must name an existing backup config and cluster, and their name is unique
    // within that cluster.
    public static final ForeignKey<RestorePointRecord, BackupConfigRecord> RESTORE_POINT__FK_ADBM_RESTORE_POINT_BACKUP_CONFIG_ID = Internal.createForeignKey(RestorePoint.RESTORE_POINT, DSL.name("fk_adbm_restore_point_backup_config_id"), new TableField[] { RestorePoint.RESTORE_POINT.BACKUP_CONFIG_ID }, Keys.PK_ADBM_BACKUP_CONFIG_ID, new TableField[] { BackupConfig.BACKUP_CONFIG.ID }, true);
    public static final ForeignKey<RestorePointRecord, ClusterRecord> RESTORE_POINT__FK_ADBM_RESTORE_POINT_CLUSTER_ID = Internal.createForeignKey(RestorePoint.RESTORE_POINT, DSL.name("fk_adbm_restore_point_cluster_id"), new TableField[] { RestorePoint.RESTORE_POINT.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // Restored-table rows must belong to an existing restore.
    public static final ForeignKey<RestoreTablesRecord, RestoreRecord> RESTORE_TABLES__FK_RESTORE_TABLES_RESTORE_ID = Internal.createForeignKey(RestoreTables.RESTORE_TABLES, DSL.name("fk_restore_tables_restore_id"), new TableField[] { RestoreTables.RESTORE_TABLES.RESTORE_ID }, Keys.PK_ADBM_RESTORE_ID, new TableField[] { Restore.RESTORE.ID }, true);
    // Matches BACKUP_ID against BACKUP.GUID, the same way BACKUP_HISTORY does.
    public static final ForeignKey<RestoreTargetBackupRecord, BackupRecord> RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_BACKUP_ID = Internal.createForeignKey(RestoreTargetBackup.RESTORE_TARGET_BACKUP, DSL.name("fk_restore_target_backup_backup_id"), new TableField[] { RestoreTargetBackup.RESTORE_TARGET_BACKUP.BACKUP_ID }, Keys.PK_ADBM_BACKUP_GUID, new TableField[] { Backup.BACKUP.GUID }, true);
    // Ties each target-backup row to its restore; with the key above, a restore may list several
    // backups, each once.
    public static final ForeignKey<RestoreTargetBackupRecord, RestoreRecord> RESTORE_TARGET_BACKUP__FK_RESTORE_TARGET_BACKUP_RESTORE_ID = Internal.createForeignKey(RestoreTargetBackup.RESTORE_TARGET_BACKUP, DSL.name("fk_restore_target_backup_restore_id"), new TableField[] { RestoreTargetBackup.RESTORE_TARGET_BACKUP.RESTORE_ID }, Keys.PK_ADBM_RESTORE_ID, new TableField[] { Restore.RESTORE.ID }, true);
    // Ties each target restore point row to its restore.
    public static final ForeignKey<RestoreTargetRpRecord, RestoreRecord> RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_ID = Internal.createForeignKey(RestoreTargetRp.RESTORE_TARGET_RP, DSL.name("fk_restore_target_rp_restore_id"), new TableField[] { RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_ID }, Keys.PK_ADBM_RESTORE_ID, new TableField[] { Restore.RESTORE.ID }, true);
    // Requires the targeted restore point to exist.
    public static final ForeignKey<RestoreTargetRpRecord, RestorePointRecord> RESTORE_TARGET_RP__FK_RESTORE_TARGET_RP_RESTORE_POINT_ID = Internal.createForeignKey(RestoreTargetRp.RESTORE_TARGET_RP, DSL.name("fk_restore_target_rp_restore_point_id"), new TableField[] { RestoreTargetRp.RESTORE_TARGET_RP.RESTORE_POINT_ID }, Keys.PK_ADBM_RESTORE_POINT_ID, new TableField[] { RestorePoint.RESTORE_POINT.ID }, true);
    // Ties each target time to its restore. The times themselves reference no other table.
    public static final ForeignKey<RestoreTargetTimeRecord, RestoreRecord> RESTORE_TARGET_TIME__FK_RESTORE_TARGET_TIME_RESTORE_ID = Internal.createForeignKey(RestoreTargetTime.RESTORE_TARGET_TIME, DSL.name("fk_restore_target_time_restore_id"), new TableField[] { RestoreTargetTime.RESTORE_TARGET_TIME.RESTORE_ID }, Keys.PK_ADBM_RESTORE_ID, new TableField[] { Restore.RESTORE.ID }, true);
    // Same positional column pairing as the storage config link: (BACKUP_STORAGE_ID,
    // BACKUP_STORAGE_VERSION) goes to (ID, VERSION). Since this pair is also the S3 key, one
    // storage version has at most one S3 row.
    public static final ForeignKey<S3StorageRecord, BackupStorageRecord> S3_STORAGE__FK_S3_STORAGE_CONFIG_BACKUP_STORAGE_ID = Internal.createForeignKey(S3Storage.S3_STORAGE, DSL.name("fk_s3_storage_config_backup_storage_id"), new TableField[] { S3Storage.S3_STORAGE.BACKUP_STORAGE_ID, S3Storage.S3_STORAGE.BACKUP_STORAGE_VERSION }, Keys.PK_ADBM_BACKUP_STORAGE, new TableField[] { BackupStorage.BACKUP_STORAGE.ID, BackupStorage.BACKUP_STORAGE.VERSION }, true);
    // CA_CERT_ID must name an existing certificate row, and this is the only use of CERTIFICATE_ID
    // in this class.
    public static final ForeignKey<S3StorageRecord, CertificateRecord> S3_STORAGE__FK_S3_STORAGE_CONFIG_CA_CERT_ID = Internal.createForeignKey(S3Storage.S3_STORAGE, DSL.name("fk_s3_storage_config_ca_cert_id"), new TableField[] { S3Storage.S3_STORAGE.CA_CERT_ID }, Keys.CERTIFICATE_ID, new TableField[] { Certificate.CERTIFICATE.ID }, true);
    // Shares the key column with PK_SCHEDULE_CLUSTER_ID, giving a one-to-one schedule per cluster.
    public static final ForeignKey<ScheduleRecord, ClusterRecord> SCHEDULE__FK_SCHEDULE_CLUSTER_ID = Internal.createForeignKey(Schedule.SCHEDULE, DSL.name("fk_schedule_cluster_id"), new TableField[] { Schedule.SCHEDULE.CLUSTER_ID }, Keys.PK_CLUSTER_ID, new TableField[] { Cluster.CLUSTER.ID }, true);
    // A stream must name an existing copy config, restore and restore point, so all three rows
    // have to be stored before the stream.
    public static final ForeignKey<StreamRecord, CopyConfigRecord> STREAM__FK_STREAM_COPY_CONFIG_ID = Internal.createForeignKey(Stream.STREAM, DSL.name("fk_stream_copy_config_id"), new TableField[] { Stream.STREAM.COPY_CONFIG_ID }, Keys.PK_COPY_CONFIG_ID, new TableField[] { CopyConfig.COPY_CONFIG.ID }, true);
    public static final ForeignKey<StreamRecord, RestoreRecord> STREAM__FK_STREAM_RESTORE_ID = Internal.createForeignKey(Stream.STREAM, DSL.name("fk_stream_restore_id"), new TableField[] { Stream.STREAM.RESTORE_ID }, Keys.PK_ADBM_RESTORE_ID, new TableField[] { Restore.RESTORE.ID }, true);
    public static final ForeignKey<StreamRecord, RestorePointRecord> STREAM__FK_STREAM_RESTORE_POINT_ID = Internal.createForeignKey(Stream.STREAM, DSL.name("fk_stream_restore_point_id"), new TableField[] { Stream.STREAM.RESTORE_POINT_ID }, Keys.PK_ADBM_RESTORE_POINT_ID, new TableField[] { RestorePoint.RESTORE_POINT.ID }, true);
    // History rows must belong to an existing stream.
    public static final ForeignKey<StreamHistoryRecord, StreamRecord> STREAM_HISTORY__FK_STREAM_HISTORY_STREAM_ID = Internal.createForeignKey(StreamHistory.STREAM_HISTORY, DSL.name("fk_stream_history_stream_id"), new TableField[] { StreamHistory.STREAM_HISTORY.STREAM_ID }, Keys.PK_STREAM_ID, new TableField[] { Stream.STREAM.ID }, true);
    // A stream log row names both a restore point, through RP_ID, and a stream. The keys check
    // each on its own, not that the point matches the stream's RESTORE_POINT_ID.
    public static final ForeignKey<StreamLogRecord, RestorePointRecord> STREAM_LOG__FK_STREAM_LOG_RP_ID = Internal.createForeignKey(StreamLog.STREAM_LOG, DSL.name("fk_stream_log_rp_id"), new TableField[] { StreamLog.STREAM_LOG.RP_ID }, Keys.PK_ADBM_RESTORE_POINT_ID, new TableField[] { RestorePoint.RESTORE_POINT.ID }, true);
    // Log rows must belong to an existing stream, like history rows.
    public static final ForeignKey<StreamLogRecord, StreamRecord> STREAM_LOG__FK_STREAM_LOG_STREAM_ID = Internal.createForeignKey(StreamLog.STREAM_LOG, DSL.name("fk_stream_log_stream_id"), new TableField[] { StreamLog.STREAM_LOG.STREAM_ID }, Keys.PK_STREAM_ID, new TableField[] { Stream.STREAM.ID }, true);
}
