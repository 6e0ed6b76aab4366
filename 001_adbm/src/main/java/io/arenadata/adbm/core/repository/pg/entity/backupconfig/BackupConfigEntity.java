/*
 * Holds one physical backup configuration as a mutable bean. Lombok supplies getters, setters, and
 * equals and hashCode over all fields, plus with-methods that return a changed copy and leave the
 * original untouched.
 */
package io.arenadata.adbm.core.repository.pg.entity.backupconfig;

import io.arenadata.adbm.common.model.backupconfig.CompressType;
import io.arenadata.adbm.common.model.cluster.ClusterTopology;
import io.arenadata.adbm.common.model.restore.ArchiveMode;
import io.arenadata.adbm.core.repository.pg.entity.backupStorage.BackupConfigStorageWrapper;

import java.time.LocalDateTime;
import java.util.UUID;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.With;

/**
 * A physical backup configuration of a cluster. The all-args constructor follows the column order
 * of the backup_config table, with the storage wrapper after the stanza name and the cluster
 * topology (the metadata column) after the status.
 */
@Data
@With
@NoArgsConstructor
@AllArgsConstructor
public class BackupConfigEntity {
    private Integer id;
    private Integer bufferSize;
    private BufferSizeUnit bufferSizeUnit;
    private CompressType compressType;
    private Integer compressLevel;
    private Integer dbTimeout;
    private Integer protocolTimeout;
    private Integer ioTimeout;
    private Integer jobTimeout;
    private Integer processMax;
    private String stanzaName;
    /**
     * Carries the storage the config is bound to. BackupStorageServiceImpl.updateStorageState
     * throws IllegalArgumentException when this wrapper or its backup storage is null.
     */
    private BackupConfigStorageWrapper backupConfigStorageWrapper;
    private Integer fullNum;
    private Integer diffNum;
    private Integer totalNum;
    private LogLevel consoleLogLevel;
    private LogLevel fileLogLevel;
    private String logPath;
    private FastStart fastStart;
    private String username;
    private Integer timelineId;
    private Integer bundleSize;
    private BundleSizeUnit bundleSizeUnit;
    private Integer bundleLimit;
    private BundleLimitUnit bundleLimitUnit;
    /**
     * This flag is a primitive, so an instance made with the no-args constructor starts with it
     * false rather than null.
     */
    private boolean useBlockIncrementalBackup;
    private BackupConfigStatus status;
    private ClusterTopology clusterTopology;
    private Integer primarySegmentCount;
    private String tmpDir;
    private Integer tmpPortBase;
    private Integer tmpProcessMax;
    private String archiveCommand;
    private Integer archiveTimeout;
    private String excludePath;
    private UUID actionId;
    /**
     * Primitive, so it reads 0 until set, while the boxed Integer fields may stay null.
     * updateStorageState passes it to the agent provider to find the cluster's active dispatcher.
     */
    private int clusterId;
    private int version;
    private String repoHash;
    private LocalDateTime createTime;
    private ArchiveMode archiveMode;
    private boolean useChecksums;
}
